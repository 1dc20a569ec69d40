// Stand-in for the IDE's IdeTooltipManager: makes the HTML pane of a tooltip.
package com.intellij.ide;

import com.intellij.ui.HintHint;

import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class IdeTooltipManager {
    public static JEditorPane initPane(@NonNls String text, HintHint hintHint, @Nullable JLayeredPane layeredPane) {
        final JEditorPane pane = new JEditorPane("text/html", text);
        pane.setEditable(false);
        pane.setOpaque(false);
        return pane;
    }
}
