// Stand-in for the IDE's SimpleColoredComponent: paints an icon and the text fragments append() was given.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

public class SimpleColoredComponent extends JComponent {
    private static final int ICON_GAP = 2;

    private final List<String> myFragments = new ArrayList<>();
    private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();
    private Icon myIcon;
    private boolean mySelectionColors;

    public SimpleColoredComponent() {
        setOpaque(true);
    }

    public void append(@NotNull String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    public void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes) {
        myFragments.add(fragment);
        myAttributes.add(attributes);
        revalidate();
        repaint();
    }

    public void clear() {
        myFragments.clear();
        myAttributes.clear();
        myIcon = null;
        revalidate();
        repaint();
    }

    public void setIcon(@Nullable Icon icon) {
        myIcon = icon;
        revalidate();
        repaint();
    }

    /** Renderers paint the fragments in the component's foreground (selection colours) instead of their own. */
    void setSelectionColors(boolean selectionColors) {
        mySelectionColors = selectionColors;
    }

    private Font fontOf(@NotNull SimpleTextAttributes attributes) {
        final Font font = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
        final int style = attributes.getFontStyle();
        return style == font.getStyle() ? font : font.deriveFont(style);
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        // Only the border's insets pad the content here; the IDE's component also adds a small
        // inner padding around the icon and text.
        final Insets insets = getInsets();
        int width = insets.left + insets.right;
        int height = 0;
        if (myIcon != null) {
            width += myIcon.getIconWidth() + ICON_GAP;
            height = myIcon.getIconHeight();
        }
        for (int i = 0; i < myFragments.size(); i++) {
            final FontMetrics metrics = getFontMetrics(fontOf(myAttributes.get(i)));
            width += metrics.stringWidth(myFragments.get(i));
            height = Math.max(height, metrics.getHeight());
        }
        if (myFragments.isEmpty()) {
            height = Math.max(height, getFontMetrics(fontOf(SimpleTextAttributes.REGULAR_ATTRIBUTES)).getHeight());
        }
        return new Dimension(width, height + insets.top + insets.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        final Insets insets = getInsets();
        int x = insets.left;
        final int innerHeight = getHeight() - insets.top - insets.bottom;
        if (myIcon != null) {
            myIcon.paintIcon(this, g, x, insets.top + (innerHeight - myIcon.getIconHeight()) / 2);
            x += myIcon.getIconWidth() + ICON_GAP;
        }
        for (int i = 0; i < myFragments.size(); i++) {
            final SimpleTextAttributes attributes = myAttributes.get(i);
            final Font font = fontOf(attributes);
            final FontMetrics metrics = g.getFontMetrics(font);
            final String text = myFragments.get(i);
            final int width = metrics.stringWidth(text);
            final int baseline = insets.top + (innerHeight - metrics.getHeight()) / 2 + metrics.getAscent();
            final Color background = attributes.getBgColor();
            if (background != null && !mySelectionColors) {
                g.setColor(background);
                g.fillRect(x, insets.top, width, innerHeight);
            }
            final Color foreground = attributes.getFgColor();
            g.setColor(mySelectionColors || foreground == null ? getForeground() : foreground);
            g.setFont(font);
            g.drawString(text, x, baseline);
            if (attributes.isUnderline()) {
                g.drawLine(x, baseline + 1, x + width, baseline + 1);
            }
            if (attributes.isStrikeout()) {
                final int y = baseline - metrics.getAscent() / 3;
                g.drawLine(x, y, x + width, y);
            }
            x += width;
        }
    }
}
