package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the columns of the table of the given name as completion variants; for the column names of an INSERT also
 * the list of all its columns.
 */
class TableColumnCollector extends VoidFunction<TableNode> {
    final ColumnReference reference;
    final String tableName;
    final List<LookupElement> lookups;
    final boolean isInsert;

    TableColumnCollector(ColumnReference reference, String tableName, List<LookupElement> lookups, boolean isInsert) {
        this.reference = reference;
        this.tableName = tableName;
        this.lookups = lookups;
        this.isInsert = isInsert;
    }

    @Override
    protected void process(@NotNull TableNode node) {
        if (!ColumnReference.matchesTableNames(Collections.singletonList(tableName), node)) return;
        // a table whose columns can't be read adds nothing
        try {
            List<? extends ColumnNode> columns = node.getColumnNodes();
            for (ColumnNode column : columns) {
                lookups.add(ColumnReference.buildColumnLookup(column));
            }
            if (isInsert && !columns.isEmpty()) {
                lookups.add(ColumnReference.lookupFromList(reference, columns));
            }
        } catch (Exception e) {
        }
    }
}
