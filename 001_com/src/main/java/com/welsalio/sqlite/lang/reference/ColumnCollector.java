package com.welsalio.sqlite.lang.reference;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds the columns of each table as completion variants; outside value expressions (the values of an INSERT,
 * the WHERE of an UPDATE or DELETE, the value of a SET) also the list of all its columns.
 */
class ColumnCollector extends VoidFunction<TableNode> {
    final ColumnReference reference;
    final boolean withColumnList;
    final List<LookupElement> lookups;

    ColumnCollector(ColumnReference reference, boolean withColumnList, List<LookupElement> lookups) {
        this.reference = reference;
        this.withColumnList = withColumnList;
        this.lookups = lookups;
    }

    @Override
    protected void process(@NotNull TableNode node) {
        // a table whose columns can't be read adds nothing
        try {
            List<? extends ColumnNode> columns = node.getColumnNodes();
            for (ColumnNode column : columns) {
                lookups.add(ColumnReference.buildColumnLookup(column));
            }
            if (withColumnList && !columns.isEmpty()) {
                lookups.add(ColumnReference.lookupFromList(reference, columns));
            }
        } catch (Exception e) {
        }
    }
}
