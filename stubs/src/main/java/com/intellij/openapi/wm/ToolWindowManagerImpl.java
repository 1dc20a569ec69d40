// Plain implementation of the ToolWindowManager stand-in: a map of tool windows by id; a tool window goes away
// with its parent disposable.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManagerImpl extends ToolWindowManager {
    private final Map<String, ToolWindowImpl> toolWindows = new LinkedHashMap<>();

    @NotNull
    @Override
    public synchronized ToolWindow registerToolWindow(@NotNull String id, boolean canCloseContent,
                                                      @NotNull ToolWindowAnchor anchor,
                                                      @NotNull Disposable parentDisposable,
                                                      boolean canWorkInDumbMode) {
        // canCloseContent and canWorkInDumbMode are ignored here, though the IDE applies them to
        // the window.
        final ToolWindowImpl toolWindow = new ToolWindowImpl(id, anchor);
        // A second window with the same id replaces the first here; the IDE refuses an id already
        // registered.
        toolWindows.put(id, toolWindow);
        Disposer.register(parentDisposable, () -> {
            if (getToolWindow(id) == toolWindow) {
                unregisterToolWindow(id);
            }
        });
        return toolWindow;
    }

    @Override
    public synchronized void unregisterToolWindow(@NotNull String id) {
        final ToolWindowImpl toolWindow = toolWindows.remove(id);
        if (toolWindow != null) {
            toolWindow.hide(null);
            Disposer.dispose(toolWindow.getContentManager());
        }
    }

    @Nullable
    @Override
    public synchronized ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    @NotNull
    @Override
    public synchronized String[] getToolWindowIds() {
        return toolWindows.keySet().toArray(new String[0]);
    }
}
