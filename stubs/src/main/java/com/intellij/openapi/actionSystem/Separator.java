// Stand-in for the IDE's Separator: the marker between action groups' children.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class Separator extends AnAction {
    private static final Separator INSTANCE = new Separator();

    private Separator() {
    }

    @NotNull
    public static Separator getInstance() {
        return INSTANCE;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
