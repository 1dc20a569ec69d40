/*
 * Table header that keeps the row number column from being dragged.
 */
package com.welsalio.sqlite.console;

import com.intellij.ui.table.JBTable;

import javax.swing.table.TableColumn;

class ResultTableHeader extends JBTable.JBTableHeader {

	ResultTableHeader(final ResultTable table) {
		table.super();
	}

	@Override
	public void setDraggedColumn(final TableColumn column) {
		// the row number column cannot be dragged
		if (column == null || column.getModelIndex() > ResultPanel.rowNumberColumn()) {
			super.setDraggedColumn(column);
		}
	}
}
