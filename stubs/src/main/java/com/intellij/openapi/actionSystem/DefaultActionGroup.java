// Stand-in for the IDE's DefaultActionGroup: a group that holds a list of child actions.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> children = new ArrayList<>();

    public DefaultActionGroup() {
    }

    public DefaultActionGroup(@NotNull AnAction... actions) {
        for (AnAction action : actions) {
            add(action);
        }
    }

    // An action id that names no registered action gives null; such an entry is left out.
    public final void add(@Nullable AnAction action) {
        if (action != null) {
            children.add(action);
        }
    }

    public final void addSeparator() {
        add(Separator.getInstance());
    }

    public final void remove(@NotNull AnAction action) {
        children.remove(action);
    }

    @NotNull
    public final AnAction[] getChildActionsOrStubs() {
        return children.toArray(new AnAction[0]);
    }

    @NotNull
    @Override
    public AnAction[] getChildren(@Nullable AnActionEvent e) {
        return getChildActionsOrStubs();
    }
}
