/*
 * Paints the row-number column of the result table: each cell shows the page start plus the view
 * row, with the pending insert row tinted by the scheme's diff-inserted stripe colour and selected
 * rows in selection colours. One panel and one label are reused for every cell, so each call
 * resets the font, text and foreground before colouring.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.diff.DiffColors;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class RowNumberRenderer implements TableCellRenderer {
    private JPanel panel;
    private JLabel label;
    final QueryResultPanel console;

    RowNumberRenderer(QueryResultPanel console) {
        this.console = console;
        panel = new GradientPanel(this, console);
        label = new JBLabel();
        label.setVerticalAlignment(SwingConstants.TOP);
        panel.add(label);
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        label.setFont(table.getFont());
        // A page start of 101 and view row 4 show 105.
        label.setText(String.valueOf(QueryResultPanel.pageStartOf(console) + row));
        label.setForeground(table.getTableHeader().getForeground());
        // the last model row is the pending insert row
        boolean inserted = QueryResultPanel.isPendingOf(console)
                && table.convertRowIndexToModel(row) == table.getRowCount() - 1;
        // Selection wins over the insert tint, so a selected pending row takes the selection
        // colours.
        if (inserted && !isSelected) {
            TextAttributes attributes =
                    ResultTable.colorSchemeOf(QueryResultPanel.tableOf(console)).getAttributes(DiffColors.DIFF_INSERTED);
            label.setBackground(attributes.getErrorStripeColor());
        } else if (isSelected) {
            label.setBackground(UIUtil.getTableSelectionBackground());
            label.setForeground(UIUtil.getTableSelectionForeground());
        }
        // The shared label keeps the background from an earlier call, so it is opaque only when
        // this call set one; otherwise the panel beneath shows through.
        label.setOpaque(isSelected || inserted);
        return panel;
    }
}
