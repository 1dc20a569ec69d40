/*
 * Draws a table's header box over a gradient from Swing.paintGradient: the table's icon and bold
 * name, inside a 2-pixel empty border.
 */
package com.welsalio.sqlite.diagram.ui;

import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.util.Swing;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The header of a table in the diagram: its icon and name on a gradient.
 */
class TableHeaderView extends JPanel {

    TableHeaderView(@NotNull final TableNode table) {
        super(new BorderLayout());
        setBorder(IdeBorderFactory.createEmptyBorder(2, 2, 2, 2));

        final SimpleColoredComponent title = new SimpleColoredComponent();
        // Not opaque, so the gradient painted behind the title shows through.
        title.setOpaque(false);
        title.setIcon(table.getIcon());
        title.append(table.getName(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES);
        add(title, BorderLayout.CENTER);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        // Swing paints child components after paintComponent, so the gradient lies under the
        // title.
        super.paintComponent(g);
        Swing.paintGradient(g, this);
    }
}
