// Stand-in for the IDE's ActionManager: registered actions by id; builds toolbars and popup menus from groups.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares only some of the IDE's ActionManager members; that class also has unregisterAction and
 * getId.
 */
public abstract class ActionManager {
    public static ActionManager getInstance() {
        return ServiceManager.getService(ActionManager.class);
    }

    @Nullable
    public abstract AnAction getAction(@NonNls @NotNull String actionId);

    public abstract void registerAction(@NonNls @NotNull String actionId, @NotNull AnAction action);

    @NotNull
    public abstract ActionToolbar createActionToolbar(@NotNull String place, @NotNull ActionGroup group, boolean horizontal);

    @NotNull
    public abstract ActionPopupMenu createActionPopupMenu(@NotNull String place, @NotNull ActionGroup group);
}
