/*
 * Draws a one-pixel gray line along the bottom edge of a component, using a color that changes
 * between light and dark themes, then puts the previous graphics color back.
 */
package com.welsalio.sqlite.diagram.ui;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

class BottomLineBorder extends AbstractBorder {

    BottomLineBorder(DiagramPanel panel) {
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // The one-argument form reserves 1 pixel at the top, 2 on the left, 1 at the bottom and 0
        // on the right.
        return JBUI.insets(1, 2, 1, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color currentColor = g.getColor();

        g.setColor(new JBColor(JBColor.GRAY, Gray._75));
        // At height - 1 the line lands on the last visible pixel row.
        g.drawLine(0, height - 1, width, height - 1);

        // Restoring the color keeps this border from tinting whatever paints next.
        g.setColor(currentColor);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = 0;
        insets.right = 0;
        insets.left = 0;
        insets.bottom = 1;

        return insets;
    }
}
