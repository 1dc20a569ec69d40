/*
 * Handles a magnify gesture on the result table so the spot under the pointer keeps its relative
 * place inside its cell: it records that place as fractions of the cell, applies the zoom, then
 * maps the fractions onto the resized cell.
 */
package com.welsalio.sqlite.console;

import com.intellij.ui.components.Magnificator;

import java.awt.Point;
import java.awt.Rectangle;

import org.jetbrains.annotations.NotNull;

class CellMagnificator implements Magnificator {
    final ResultTable table;
    final QueryResultPanel console;

    CellMagnificator(ResultTable table, QueryResultPanel console) {
        this.table = table;
        this.console = console;
    }

    @Override
    public Point magnify(double magnification, Point at) {
        int r = table.rowAtPoint(at);
        int c = table.columnAtPoint(at);

        Rectangle cellBounds = getCellBounds(r, c);
        // A zero-sized cell would divide by zero, so the point is returned unchanged.
        if (cellBounds.width == 0 || cellBounds.height == 0) {
            return at;
        }
        double relX = (double) (at.x - cellBounds.x) / cellBounds.width;
        double relY = (double) (at.y - cellBounds.y) / cellBounds.height;

        ResultTable.applyMagnification(table, 0, magnification);

        cellBounds = getCellBounds(r, c);
        // For example, at.x 150 in a cell at x 100 with width 200 gives relX 0.25; if the zoom
        // moves the cell to x 120 with width 400, x becomes 220.
        int x = (int) (cellBounds.x + cellBounds.width * relX);
        int y = (int) (cellBounds.y + cellBounds.height * relY);
        return new Point(x, y);
    }

    @NotNull
    private Rectangle getCellBounds(int row, int column) {
        Rectangle result;
        // rowAtPoint and columnAtPoint give -1 off the cells, so the whole table's bounds serve as
        // the frame.
        if (row < 0 || column < 0) {
            result = table.getBounds();
        } else {
            result = table.getCellRect(row, column, true);
        }
        return result;
    }
}
