// Stand-in for the IDE's JBLoadingPanel: a panel that, while loading, paints a veil with a loading text over its children.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JPanel;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class JBLoadingPanel extends JPanel {
    private String myLoadingText = "Loading...";
    private boolean myLoading;

    /**
     * The parent is ignored, so nothing is tied to its disposal as in the IDE's panel.
     */
    public JBLoadingPanel(@Nullable LayoutManager layout, @NotNull Disposable parent) {
        super(layout);
    }

    public void setLoadingText(@NotNull String text) {
        myLoadingText = text;
        repaint();
    }

    public void startLoading() {
        myLoading = true;
        repaint();
    }

    public boolean isLoading() {
        return myLoading;
    }

    public void stopLoading() {
        myLoading = false;
        repaint();
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        // The veil and text appear at once and without any animated loading icon, unlike the IDE's
        // panel.
        if (myLoading) {
            final Color background = getBackground();
            g.setColor(new Color(background.getRed(), background.getGreen(), background.getBlue(), 160));
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(getForeground());
            final FontMetrics metrics = g.getFontMetrics();
            g.drawString(myLoadingText, (getWidth() - metrics.stringWidth(myLoadingText)) / 2,
                    (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
        }
    }
}
