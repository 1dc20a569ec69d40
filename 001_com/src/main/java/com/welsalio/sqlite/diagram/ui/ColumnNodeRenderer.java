/*
 * Supplies list cells for columns: a null entry gets a placeholder panel, and any other value is
 * treated as a column node and shown in one reused cell panel.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;

class ColumnNodeRenderer implements ListCellRenderer {

    @NotNull
    private final ColumnCellPanel cellRenderer;

    /**
     * Static, so every renderer instance shares this one placeholder.
     */
    private static NullNodePanel emptyRenderer;

    static {
        emptyRenderer = new NullNodePanel();
    }

    ColumnNodeRenderer() {
        cellRenderer = new ColumnCellPanel();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value == null) {
            return emptyRenderer;
        } else {
            assert value instanceof ColumnNode;
            // The same panel is refilled on each call, so a returned component reflects only the
            // most recent value.
            cellRenderer.setColumn((ColumnNode)value);
            return cellRenderer;
        }
    }
}
