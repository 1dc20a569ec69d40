// Stand-in for the IDE's EditorTextFieldCellRenderer: a table cell renderer that paints getText() in getTextAttributes().
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;
import java.awt.Font;

public abstract class EditorTextFieldCellRenderer implements TableCellRenderer {
    private final DefaultTableCellRenderer myRenderer = new DefaultTableCellRenderer();

    /**
     * The project, file type and parent are ignored here, so the text is drawn plainly by a
     * default table renderer, without the syntax highlighting the IDE's renderer gives for the
     * file type.
     */
    protected EditorTextFieldCellRenderer(@Nullable Project project, @Nullable FileType fileType,
                                          @NotNull Disposable parent) {
    }

    protected abstract String getText(@NotNull JTable table, @Nullable Object value, int row, int column);

    @Nullable
    protected TextAttributes getTextAttributes(JTable table, Object value, int row, int column) {
        return null;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
                                                   int row, int column) {
        // as a table cell renderer does: the colours one cell's attributes set are not kept for the next cell
        myRenderer.setForeground(null);
        myRenderer.setBackground(null);
        myRenderer.getTableCellRendererComponent(table, null, selected, focused, row, column);
        final String text = getText(table, value, row, column);
        // one line of the text is shown in the cell
        final int newline = text == null ? -1 : text.indexOf('\n');
        myRenderer.setText(newline < 0 ? text : text.substring(0, newline));
        myRenderer.setFont(table.getFont());
        final TextAttributes attributes = getTextAttributes(table, value, row, column);
        if (attributes != null) {
            if (attributes.getForegroundColor() != null) {
                myRenderer.setForeground(attributes.getForegroundColor());
            }
            if (attributes.getBackgroundColor() != null && !selected) {
                myRenderer.setBackground(attributes.getBackgroundColor());
            }
            if (attributes.getFontType() != Font.PLAIN) {
                myRenderer.setFont(table.getFont().deriveFont(attributes.getFontType()));
            }
        }
        return myRenderer;
    }
}
