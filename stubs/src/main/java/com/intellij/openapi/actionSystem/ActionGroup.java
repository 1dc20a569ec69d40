// Stand-in for the IDE's ActionGroup: an action that stands for its children.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ActionGroup extends AnAction {
    public ActionGroup() {
    }

    public ActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    @NotNull
    public abstract AnAction[] getChildren(@Nullable AnActionEvent e);

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
