/*
 * On a right-button press, selects exactly the one cell under the pointer, so later actions apply
 * to that cell; presses with other buttons leave the selection alone.
 */
package com.welsalio.sqlite.console;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RightClickSelectionListener extends MouseAdapter {

  final QueryResultPanel console;
  final ResultTable table;

  RightClickSelectionListener(ResultTable table, QueryResultPanel console) {
    this.table = table;
    this.console = console;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (!SwingUtilities.isRightMouseButton(e)) {
      return;
    }
    Point point = e.getPoint();
    int row = table.rowAtPoint(point);
    int col = table.columnAtPoint(point);
    // rowAtPoint and columnAtPoint return -1 outside the table's cells; such presses keep the
    // current selection.
    if (row < 0 || row >= table.getRowCount() || col < 0 || col >= table.getColumnCount()) {
      return;
    }
    // Setting both intervals to a single index selects one row and one column, which is one cell.
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(col, col);
  }
}
