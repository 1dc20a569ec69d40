package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the columns of the table of the given name as completion variants; for the column names of an INSERT also
 * the list of all its columns.
 */
class TableColumnCollector extends ColumnCollector {
    final String tableName;

    TableColumnCollector(ColumnReference reference, String tableName, List<LookupElement> lookups, boolean isInsert) {
        super(reference, isInsert, lookups);
        this.tableName = tableName;
    }

    @Override
    protected void process(@NotNull TableNode node) {
        if (!ColumnReference.matchesTableNames(Collections.singletonList(tableName), node)) return;
        super.process(node);
    }
}
