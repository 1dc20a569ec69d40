/*
 * Adapts one result-set column to a table model column: values are read from each Row at the
 * column's index, sorting uses the supplied ValueComparator, and rendering and editing use
 * components built once in the constructor. Edits take one of two paths. A cell in the pending
 * insert row is written straight into that row and the console is marked busy. Any other changed
 * cell goes to QueryResultPanel.updateCellFor, whose rejection reloads the console and shows a
 * notification.
 */
package com.welsalio.sqlite.console;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.util.Consumer;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResultColumnInfo extends ColumnInfo<Row, Object> implements CellEditable {

  @NotNull
  private final Column column;
  @NotNull
  private final ValueComparator comparator;
  @NotNull
  private final String tooltip;
  @NotNull
  private final TableCellRenderer renderer;
  @Nullable
  private final TableCellEditor editor;

  final QueryResultPanel console;

  ResultColumnInfo(QueryResultPanel console, @NotNull Column column, @NotNull ValueComparator comparator,
                   boolean editable) {
    super(column.name);

    this.console = console;
    this.column = column;
    this.comparator = comparator;
    // Tooltip text is built once from entries of the decoded string table plus the column's name
    // and type name.
    this.tooltip = strings[0] + column.name + strings[2] + column.type.name() + strings[1];
    this.renderer = new ResultCellRenderer(QueryResultPanel.consoleOf(console).getProject(),
                                           console);
    // Editability is fixed here, so a later change to the insert-pending state does not add or
    // remove this column's editor.
    this.editor = editable ? createEditor() : null;
  }

  @Nullable
  private TableCellEditor createEditor() {
    // While an insert is pending, an auto-increment primary key column gets no editor.
    if (QueryResultPanel.isInsertPendingOf(console) &&
        column.keyType == KeyType.PRIMARY && column.autoIncrement) {
      return null;
    }
    return CellEditors.createEditor(console, column);
  }

  @NotNull
  @Override
  public Comparator<Row> getComparator() {
    return this::compareValues;
  }

  @Nullable
  @Override
  public String getPreferredStringValue() {
    // Width hint comes from the result's per-column longest value, indexed the same way as the row
    // values.
    return QueryResultPanel.resultOf(console).getMaxLengths()[column.index];
  }

  @Nullable
  @Override
  public Icon getIcon() {
    // Columns without a key type show no icon.
    return column.keyType == null ? null : column.keyType.getIcon();
  }

  @NotNull
  @Override
  public String getTooltipText() {
    return tooltip;
  }

  @Override
  public boolean isCellEditable(Row row) {
    // Editability depends only on the column, never on the row passed in.
    return hasEditor();
  }

  @Override
  public boolean hasEditor() {
    return editor != null;
  }

  @Nullable
  @Override
  public TableCellEditor getEditor(Row result) {
    return editor;
  }

  @NotNull
  @Override
  public TableCellRenderer getRenderer(Row result) {
    return renderer;
  }

  @Nullable
  @Override
  public Object valueOf(Row row) {
    return row.values[column.index];
  }

  @Override
  public void setValue(@NotNull Row row, @Nullable Object value) {
    // An edit counts as a change only if the comparator sees a different value and the editor did
    // not return the UNCHANGED sentinel.
    boolean modified = comparator.compare(value, valueOf(row)) != 0 && value != CellEditors.UNCHANGED;

    ImmutableList<?> rows;
    // The pending insert row is the last row of the result; rows is assigned only when an insert
    // is pending, because of short-circuit evaluation.
    if (QueryResultPanel.isInsertPendingOf(console) &&
        row == (rows = QueryResultPanel.resultOf(console).getRows()).get(rows.size() - 1)) {
      // The value is stored in the row even if unchanged, and no database update is made for it
      // yet.
      row.values[column.index] = value;
      QueryResultPanel.setBusy(console, true);
    } else if (modified) {
      // Unmodified cells outside the insert row send no update.
      QueryResultPanel
          .updateCellFor(console, row, column, value)
          .doWhenRejected((Consumer<String>) this::showError); // selects the Consumer overload
    }
  }

  @Override
  public int getAdditionalWidth() {
    return 8;
  }

  @Override
  public boolean isNullable() {
    return column.nullable;
  }

  private void showError(String error) {
    // Reloads before notifying, so the table goes back to the data the console loads.
    console.reload();
    Notifications.getInstance(console.getConsole().getProject()).showError(strings[3], error);
  }

  private int compareValues(Row o1, Row o2) {
    return comparator.compare(valueOf(o1), valueOf(o2));
  }

  private static final String[] strings;

  static {
    // Decodes the string table: each char is XORed with a key that repeats every five chars.
    String[] encoded = {
        "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", ""
    };
    strings = new String[encoded.length];
    // Every entry is decoded once at class load with the five-position mask cycle and interned.
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 5) {
          case 0:
            mask = 28;
            break;
          case 1:
            mask = 42;
            break;
          case 2:
            mask = 126;
            break;
          case 3:
            mask = 118;
            break;
          default:
            mask = 99;
            break;
        }
        chars[j] = (char) (chars[j] ^ mask);
      }
      strings[i] = new String(chars).intern();
    }
  }
}
