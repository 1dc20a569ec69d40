package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.lang.psi.SqliteAliasedTableRef;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the alias of each aliased table of the FROM clause as a completion variant that inserts the dot after it.
 */
class ColumnCollectorWithInsert extends VoidFunction<SqliteAliasedTableRef> {
    final List<LookupElement> lookups;

    ColumnCollectorWithInsert(ColumnReference reference, List<LookupElement> lookups) {
        this.lookups = lookups;
    }

    @Override
    protected void process(@NotNull SqliteAliasedTableRef tableRef) {
        LookupElement lookup = ColumnReference.aliasLookup(tableRef.getTableAlias());
        if (lookup != null) {
            lookups.add(lookup);
        }
    }
}
