/*
 * Renders each result-table cell as editor-styled text, taking cell data from the panel's row list
 * and colours from the panel's scheme. getText picks the shown string by value type, while
 * getTextAttributes picks highlighting for null, error and binary values.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.sql.Display;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextFieldCellRenderer;

import java.util.Date;
import java.util.List;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResultCellRenderer extends EditorTextFieldCellRenderer {

	// string table, decoded when the class is loaded
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};

	@NotNull
	private final ResultPanel console;

	ResultCellRenderer(@NotNull final Project project, @NotNull final ResultPanel console) {
		super(project, null, console);

		this.console = console;
	}

	/**
	 * Each char is XORed with a mask chosen by its index mod 5, so index 7 uses 38; the result is
	 * interned.
	 */
	private static String decode(final String encoded) {

		final char[] chars = encoded.toCharArray();

		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 5) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 116;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}

		return new String(chars).intern();
	}

	@Override
	protected String getText(
			final javax.swing.JTable table, final Object value, final int row, final int column) {

		// A null cell shows table entry 14 without reading the row list.
		if (value == null) {
			return STRINGS[14];
		}

		// The view row is mapped to the model row, so the lookup stays correct after sorting;
		// values is indexed one below the model column, e.g. model column 3 reads values[2].
		final Row rowData = getRows().get(table.convertRowIndexToModel(row));

		final Object cellData = rowData.values[table.convertColumnIndexToModel(column) - 1];

		// Dates are formatted by Display.asText; byte arrays show table entry 15 instead of their
		// contents.
		if (cellData instanceof Date) {
			return Display.asText((Date) cellData, true);
		} else if (cellData instanceof byte[]) {
			return STRINGS[15];
		}

		return String.valueOf(cellData);
	}

	@NotNull
	private List<Row> getRows() {

		final List<Row> rows = console.getResultTable().getListTableModel().getItems();

		return rows;
	}

	@Nullable
	@Override
	protected TextAttributes getTextAttributes(
			final javax.swing.JTable table, final Object value, final int row, final int column) {

		// A cell counts as selected only when both the selected row and the selected column match
		// it; the selected cell loses null and error highlighting, but byte arrays keep
		// NULL_DATA_KEY attributes either way.
		final boolean isSelected = table.getSelectedColumn() == column && table.getSelectedRow() == row;

		if (!isSelected) {
			if (value == null) {
				return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.NULL_DATA_KEY);
			}
			if (CellValues.isError(value)) {
				return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.ERROR_VALUE_KEY);
			}
		}

		if (value instanceof byte[]) {
			return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.NULL_DATA_KEY);
		}

		return null;
	}

	@NotNull
	@Override
	protected EditorColorsScheme getColorScheme(final JTable table) {

		final EditorColorsScheme scheme = console.getColorScheme();

		return scheme;
	}
}
