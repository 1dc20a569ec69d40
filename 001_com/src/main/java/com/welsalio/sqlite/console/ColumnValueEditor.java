/*
 * Edits a table cell's column value through a dialog instead of in place. Opening a cell formats
 * its value and clears the edited flag. Confirming the dialog stores its text, marks the edit and
 * ends editing, so the table reads back the dialog text rather than the editor's own value.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Column;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.EditorTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ColumnValueEditor extends AbstractPopupCellEditor {

    /**
     * Filled with the column name and then its table to build the dialog title.
     */
    private static final String TITLE_FORMAT = decode("");

    @NotNull
    private final String title;

    @Nullable
    private String value;
    /**
     * True only between a confirmed dialog and the next formatValue call, and it decides which
     * value getCellEditorValue returns.
     */
    private boolean edited;

    ColumnValueEditor(@NotNull final QueryResultPanel queryResultPanel, @NotNull final Column column) {
        super(queryResultPanel, null, column.nullable, true, null);
        title = String.format(TITLE_FORMAT, column.name, column.table);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // The key repeats every five characters, so index 7 takes the case 2 value, and
            // masking the same text twice gives back the input.
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // The browse component must wrap an EditorTextField, or this cast throws
        // ClassCastException.
        final Document document = ((EditorTextField) getBrowseComponent().getChildComponent()).getDocument();

        final FileEditDialog fileEditDialog = new FileEditDialog(getProject(), title, document, getFileType(), isNullable());
        // The value and the flag are set before stopCellEditing, because ending the edit makes the
        // table ask getCellEditorValue for the result.
        if (fileEditDialog.showAndGet()) {
            value = fileEditDialog.getText();
            setEditorValue((Object) value);
            edited = true;
            stopCellEditing();
        }
    }

    @NotNull
    @Override
    public Component getTableCellEditorComponent(
        JTable table, Object value, boolean isSelected, int row, int column
    ) {
        // formatValue also clears edited, so text confirmed in an earlier edit is not carried into
        // this one.
        this.value = formatValue(value);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Nullable
    @Override
    String formatValue(@Nullable final Object value) {
        edited = false;
        return super.formatValue(value);
    }

    @Nullable
    @Override
    public Object getCellEditorValue() {
        return edited ? value : super.getCellEditorValue();
    }
}
