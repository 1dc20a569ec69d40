// Stand-in for the IDE's ToolWindowManager: the project's tool windows by id.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-project service that registers, unregisters and looks up tool windows by their string id.
 */
public abstract class ToolWindowManager {
    public static ToolWindowManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ToolWindowManager.class);
    }

    @NotNull
    public abstract ToolWindow registerToolWindow(@NotNull String id, boolean canCloseContent,
                                                  @NotNull ToolWindowAnchor anchor,
                                                  @NotNull Disposable parentDisposable, boolean canWorkInDumbMode);

    public abstract void unregisterToolWindow(@NotNull String id);

    @Nullable
    public abstract ToolWindow getToolWindow(String id);

    @NotNull
    public abstract String[] getToolWindowIds();
}
