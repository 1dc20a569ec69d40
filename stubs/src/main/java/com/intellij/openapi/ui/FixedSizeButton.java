// Stand-in for the IDE's FixedSizeButton: a square button as high as the component it sits beside.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JComponent;
import java.awt.Dimension;
import java.awt.Insets;

public class FixedSizeButton extends JButton {
    private final JComponent myComponent;

    public FixedSizeButton(@NotNull JComponent component) {
        myComponent = component;
        setMargin(new Insets(0, 0, 0, 0));
    }

    @Override
    public Dimension getPreferredSize() {
        final int size = myComponent.getPreferredSize().height;
        return new Dimension(size, size);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
