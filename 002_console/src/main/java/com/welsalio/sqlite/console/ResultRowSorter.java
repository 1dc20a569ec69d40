/*
 * Sorts result rows by delegating to ResultTable rather than sorting locally, and caps the number
 * of sort keys at the result's column count.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Column;
import com.intellij.ui.table.JBTable;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.table.TableModel;

class ResultRowSorter extends JBTable.DefaultColumnInfoBasedRowSorter {

	final ResultTable resultTable;

	ResultRowSorter(
			final ResultTable table,
			final TableModel model) {

		super(model);
		resultTable = table;
	}

	@Override
	public void toggleSortOrder(final int column) {

		// row index number
		if (column == ResultPanel.rowNumberColumn()) {
			return;
		}

		// Model column n maps to result column n - 1; the table is refreshed only when
		// ResultTable.sortBy returns true.
		final Column table = (Column) ResultPanel.getQueryResult(resultTable.panel).getColumns().get(column - 1);

		// cannot sort by the row number column
		if (column <= ResultPanel.rowNumberColumn() || !ResultTable.sortBy(resultTable, table, null)) {
			return;
		}

		ResultTable.refresh(resultTable);
	}

	@Override
	public void setSortKeys(final List<? extends RowSorter.SortKey> sortKeys) {

		if (sortKeys != null) {

			// at most one sort key per result column
			setMaxSortKeys(ResultPanel.getQueryResult(resultTable.panel).getColumns().size());

			// With 4 result columns and 6 keys, only the first 4 are kept; a null list is passed
			// on unchanged.
			if (sortKeys.size() > getMaxSortKeys()) {
				super.setSortKeys(sortKeys.subList(0, getMaxSortKeys()));
				return;
			}
		}

		super.setSortKeys(sortKeys);
	}
}
