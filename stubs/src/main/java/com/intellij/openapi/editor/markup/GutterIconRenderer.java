// Stand-in for the IDE's GutterIconRenderer: an icon in the editor gutter, its tooltip, place and click action.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GutterIconRenderer {
    public enum Alignment {
        LEFT, RIGHT, CENTER
    }

    @NotNull
    public abstract Icon getIcon();

    @Nullable
    public String getTooltipText() {
        return null;
    }

    @Nullable
    public AnAction getClickAction() {
        return null;
    }

    @NotNull
    public Alignment getAlignment() {
        return Alignment.CENTER;
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();
}
