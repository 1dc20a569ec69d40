/*
 * Resolves the qualifier of a qualified column against the FROM clause's aliases first and against
 * tables only after. multiResolve collects every alias whose text matches and defers to
 * TableReference only when none does. getVariants lists the aliases ahead of the table variants
 * from the superclass.
 */
package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.lang.psi.SqliteAliasedTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from the qualifier of a qualified column ({@code x.column}) to the table alias of that name in the
 * statement's FROM clause or, when no alias has the name, to the tables of that name in the explorer.
 */
public class TableOrAliasReference extends TableReference {

    public TableOrAliasReference(@NotNull PsiElement element) {
        super(element);
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        final List<ResolveResult> results = new ArrayList<>();
        final String name = myElement.getText();

        // Every alias with the same name, ignoring case, becomes a result, not just the first one.
        ColumnReference.forEachAliasedTable(new VoidFunction<SqliteAliasedTableRef>() {
            @Override
            protected void process(@NotNull SqliteAliasedTableRef tableRef) {
                final SqliteTableAlias alias = tableRef.getTableAlias();
                if (alias != null && alias.getText().equalsIgnoreCase(name)) {
                    results.add(new PsiElementResolveResult(alias));
                }
            }
        }, myElement);

        // Example: with FROM users u, the qualifier u resolves to the alias element. The qualifier
        // users matches no alias and falls through to the table lookup.
        if (results.isEmpty()) {
            return super.multiResolve(incompleteCode);
        }

        return results.toArray(new ResolveResult[results.size()]);
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        final List<Object> lookups = new ArrayList<>();

        // Aliases for which aliasLookup gives null are left out.
        ColumnReference.forEachAliasedTable(new VoidFunction<SqliteAliasedTableRef>() {
            @Override
            protected void process(@NotNull SqliteAliasedTableRef tableRef) {
                final LookupElement lookup = ColumnReference.aliasLookup(tableRef.getTableAlias());
                if (lookup != null) {
                    lookups.add(lookup);
                }
            }
        }, myElement);

        // Table variants follow the aliases in the returned array.
        Collections.addAll(lookups, super.getVariants());

        return lookups.toArray();
    }
}
