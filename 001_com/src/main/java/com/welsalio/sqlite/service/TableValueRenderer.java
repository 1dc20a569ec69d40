/*
 * A table cell renderer that only sets the cell value, ignoring selection, focus, row and column.
 */
package com.welsalio.sqlite.service;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class TableValueRenderer extends DefaultTableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(
      JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Every cell gets this same renderer instance, so each call overwrites the value from the
    // previous cell.
    this.setValue(value);
    return this;
  }
}
