/*
 * Provides Swing painting and HTML-label helpers. paintGradient fills a component with a vertical
 * gradient from its background to a colour 24 units darker per channel, then draws a one-pixel
 * border line along the bottom edge. setUpAsHtmlLabel makes an editor pane read-only and
 * transparent and builds a body style rule from the label font and foreground colour, using the
 * htmlStrings pieces decoded once when the class loads.
 */
package com.welsalio.sqlite.util;

import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.html.HTMLDocument;

import org.jetbrains.annotations.NotNull;

public final class Swing {

    /**
     * Filled once in the static initializer; the methods read it only by fixed indices.
     */
    private static final String htmlStrings[];

    static {
        htmlStrings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    private Swing() {
    }

    /**
     * Decodes a string stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned so equal decoded strings share one instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Paints provided component within the provided graphics as a simple gradient with a bottom border line.
     *
     * @param g         graphics to paint within
     * @param component component to paint
     */
    public static void paintGradient(@NotNull final Graphics g, @NotNull final JComponent component) {
        final JBColor color = new JBColor(component.getBackground(), JBColor.background());
        // Each channel is darkened by 24 and clamped at 0, so a background of (30, 10, 200) gives
        // (6, 0, 176); Gray._75 is the dark-theme alternative.
        final JBColor lineColor = new JBColor(new Color(
                Math.max(0, color.getRed() - 24),
                Math.max(0, color.getGreen() - 24),
                Math.max(0, color.getBlue() - 24)
        ), Gray._75);
        // Under the GTK look and feel the gradient fill is skipped and only the bottom line is
        // drawn.
        if (!UIUtil.isUnderGTKLookAndFeel()) {
            ((Graphics2D) g).setPaint(UIUtil.getGradientPaint(0, 0, color, 0, component.getHeight(), lineColor));
            // The fill starts at (1, 1) and reaches the last row, which the border line drawn
            // afterwards paints over.
            g.fillRect(1, 1, component.getWidth(), component.getHeight() - 1);
            ((Graphics2D) g).setPaint(null);
        }
        g.setColor(JBColor.border());
        g.drawLine(0, component.getHeight() - 1, component.getWidth(), component.getHeight() - 1);
    }

    public static void setUpAsHtmlLabel(@NotNull final JEditorPane pane) {
        // Index 2 of htmlStrings serves as the content type.
        pane.setContentType(htmlStrings[2]);
        pane.setEditable(false);
        pane.setOpaque(false);
        final Font font = UIUtil.getLabelFont();
        // The pieces are joined in index order 4, 0, 3, 1 around the font family, font size and
        // label foreground colour.
        final String bodyRule = htmlStrings[4] + font.getFamily() + htmlStrings[0] + font.getSize() + htmlStrings[3] + UIUtil.getLabelForeground() + htmlStrings[1];
        // the content type is hidden (blank): the pane keeps a plain document, which has no style sheet
        if (pane.getDocument() instanceof HTMLDocument) {
            ((HTMLDocument) pane.getDocument()).getStyleSheet().addRule(bodyRule);
        }
    }

}
