/*
 * A column model that ignores any move whose source or target index is at or below the margin that
 * QueryResultPanel reports.
 */
package com.welsalio.sqlite.console;

import javax.swing.table.DefaultTableColumnModel;

class GuardedColumnModel extends DefaultTableColumnModel {
    final ResultTable panel;
    final QueryResultPanel handler;

    GuardedColumnModel(final ResultTable panel, final QueryResultPanel handler) {
        this.panel = panel;
        this.handler = handler;
    }

    @Override
    public void moveColumn(final int fromIndex, final int toIndex) {
        final int tableMargin = QueryResultPanel.getGeneration();

        // Columns up to the margin neither move nor take another column's place.
        if (fromIndex > tableMargin && toIndex > QueryResultPanel.getGeneration()) {
            // With a margin of 1, a move from 3 to 2 goes through, while a move from 3 to 1 or
            // from 1 to 3 is ignored.
            super.moveColumn(fromIndex, toIndex);
        }
    }
}
