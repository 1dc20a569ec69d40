// Stand-in for the IDE's HintHint: how a tooltip pane looks (colours, insets, kind of tooltip).
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;
import java.awt.Insets;

public class HintHint {
    private boolean myAwtTooltip;
    private Color myBorderColor;
    private Insets myBorderInsets;
    private Color myTextBackground;

    public HintHint() {
    }

    @NotNull
    public HintHint setAwtTooltip(boolean awtTooltip) {
        myAwtTooltip = awtTooltip;
        return this;
    }

    @NotNull
    public HintHint setBorderColor(Color borderColor) {
        myBorderColor = borderColor;
        return this;
    }

    @NotNull
    public HintHint setBorderInsets(Insets insets) {
        myBorderInsets = insets;
        return this;
    }

    @NotNull
    public HintHint setTextBg(Color background) {
        myTextBackground = background;
        return this;
    }
}
