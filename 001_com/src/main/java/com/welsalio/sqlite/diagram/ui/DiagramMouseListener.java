package com.welsalio.sqlite.diagram.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the table of a diagram item in the explorer on a double click.
 */
class DiagramMouseListener extends MouseAdapter {

    @NotNull
    private final TableDiagramItem item;

    DiagramMouseListener(@NotNull final TableDiagramItem item) {
        this.item = item;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
            TableDiagramItem.tableOf(item).navigate(true);
        }
    }
}
