/*
 * Listens to the result table's selection while the panel is busy. Once a finished selection
 * change spans the last result row and that row is no longer selected, it clears the busy flag and
 * hands the row to insertRowFor with true. Every panel access goes through table.console, not the
 * console field.
 */
package com.welsalio.sqlite.console;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.sql.model.Row;

import javax.swing.event.ListSelectionEvent;

import org.jetbrains.annotations.NotNull;

class RowSelectionListener implements javax.swing.event.ListSelectionListener {
    final ResultTable table;
    final QueryResultPanel console;

    RowSelectionListener(ResultTable table, QueryResultPanel console) {
        this.table = table;
        this.console = console;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events are skipped so the check runs once per completed selection gesture.
        if (QueryResultPanel.isBusy(table.console) && !e.getValueIsAdjusting()) {
            ImmutableList<Row> rows = QueryResultPanel.resultOf(table.console).getRows();
            Row insValues = rows.get(rows.size() - 1);
            if (isRowAffected(e, insValues, rows.size() - 1)) {
                QueryResultPanel.setBusy(table.console, false);
                QueryResultPanel.insertRowFor(table.console, insValues, true);
            }
        }
    }

    /**
     * The event's first and last indexes are converted to model order before they are compared
     * with the model index of the last row.
     */
    private boolean isRowAffected(
            @NotNull ListSelectionEvent event, @NotNull Row model, int insValuesIndex) {
        boolean result;
        // check if insert row might be affected
        if (table.convertRowIndexToModel(event.getFirstIndex()) > insValuesIndex
                || table.convertRowIndexToModel(event.getLastIndex()) < insValuesIndex) {
            // isn't affected anyway
            result = false;
        } else {
            // check if insert row isn't selected
            result = !table.getSelectedObjects().contains(model);
        }
        return result;
    }
}
