// Stand-in for the IDE's HintHint: how a tooltip pane looks (colours, insets, kind of tooltip). The stand-in
// IdeTooltipManager.initPane makes a plain pane whatever the hint says, so the settings are not kept.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import java.awt.Color;
import java.awt.Insets;

public class HintHint {
    public HintHint() {
    }

    @NotNull
    public HintHint setAwtTooltip(boolean awtTooltip) {
        return this;
    }

    @NotNull
    public HintHint setBorderColor(Color borderColor) {
        return this;
    }

    @NotNull
    public HintHint setBorderInsets(Insets insets) {
        return this;
    }

    @NotNull
    public HintHint setTextBg(Color background) {
        return this;
    }
}
