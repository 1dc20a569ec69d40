/*
 * Row sorter in which toggling a sortable column reloads the owning ResultTable instead of
 * reordering rows locally, and which caps the number of sort keys at the number of result columns.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Column;
import com.intellij.ui.table.JBTable;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * Row sorter that leaves the leading columns unsorted and reloads the table when a sortable column is toggled.
 */
class ResultRowSorter extends JBTable.DefaultColumnInfoBasedRowSorter {
    final ResultTable owner;

    ResultRowSorter(ResultTable owner, TableModel model) {
        super(model);
        this.owner = owner;
    }

    @Override
    public void toggleSortOrder(int column) {
        // The column equal to getGeneration() is never sorted.
        if (column == QueryResultPanel.getGeneration())
            return;
        // Subtracting one maps the model column onto the result's column list, matching the offset
        // the cell renderer uses.
        Column col = (Column) QueryResultPanel.resultOf(this.owner.panel).getColumns().get(column - 1);
        if (column > QueryResultPanel.getGeneration() && ResultTable.isSortable(this.owner, col, null)) {
            ResultTable.reload(this.owner);
            return;
        }
    }

    @Override
    public void setSortKeys(List<? extends RowSorter.SortKey> keys) {
        if (keys != null) {
            // The cap is refreshed on every call because the result's column count may change;
            // with 3 columns and 5 keys, only the first 3 keys are kept.
            setMaxSortKeys(QueryResultPanel.resultOf(this.owner.panel).getColumns().size());
            if (keys.size() > getMaxSortKeys())
                keys = keys.subList(0, getMaxSortKeys());
        }
        super.setSortKeys(keys);
    }
}
