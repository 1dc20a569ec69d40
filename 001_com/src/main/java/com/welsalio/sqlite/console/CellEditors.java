package com.welsalio.sqlite.console;

import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.util.DisplayValues;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;

import java.awt.event.ActionEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell editors of the result grid by the type of the column: BLOBs (NULL, text, a file's bytes), dates (a
 * calendar), integers and other numbers (a number format), text (the field or a text dialog).
 */
final class CellEditors {

    /** A value that leaves the cell as it is. */
    static final Object UNCHANGED = new Object();

    private CellEditors() {
    }

    @NotNull
    static TableCellEditor createEditor(@NotNull QueryResultPanel panel, @NotNull Column column) {
        switch (column.type) {
            case BLOB:
                return new ValueCellEditor(panel, column.nullable);
            case DATE:
                return new DateCellEditor(panel, column.nullable);
            case INTEGER:
                return new TextCellEditor(panel, createIntegerFormat(), column.nullable);
            case NUMERIC:
            case REAL:
                return new TextCellEditor(panel, createNumberFormat(), column.nullable);
            case TEXT:
            default:
                return new TextCellEditor(panel, null, column.nullable);
        }
    }

    @NotNull
    private static Format createIntegerFormat() {
        final NumberFormat format = NumberFormat.getIntegerInstance(Locale.ROOT);
        format.setGroupingUsed(false);
        return format;
    }

    @NotNull
    private static Format createNumberFormat() {
        final NumberFormat format = NumberFormat.getNumberInstance(Locale.ROOT);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(340);
        return format;
    }

    /**
     * Editor of text and numbers typed in the field; a text column's button opens its text in a dialog.
     */
    static class TextCellEditor extends AbstractPopupCellEditor {

        TextCellEditor(@NotNull QueryResultPanel panel, @Nullable Format format, boolean nullable) {
            super(panel, format, nullable, format == null, null);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            final String text = DisplayValues.forDisplay(getCellEditorValue());
            final Document document = EditorFactory.getInstance().createDocument(text == null ? "" : text);
            final FileEditDialog dialog = new FileEditDialog(getParentComponent(), "", document, true, isNullable());
            if (dialog.showAndGet()) {
                setValue(dialog.getText());
                stopCellEditing();
            }
        }
    }
}
