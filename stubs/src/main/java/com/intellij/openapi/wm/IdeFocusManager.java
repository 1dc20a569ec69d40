// Stand-in for the IDE's IdeFocusManager: moves the keyboard focus.
package com.intellij.openapi.wm;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdeFocusManager {
    public static IdeFocusManager getInstance(@Nullable Project project) {
        // Ignores the project, which the IDE uses to pick that project's own focus manager.
        return ServiceManager.getService(IdeFocusManager.class);
    }

    @NotNull
    public ActionCallback requestFocus(@NotNull Component component, boolean forced) {
        if (forced) {
            component.requestFocus();
        } else {
            component.requestFocusInWindow();
        }
        return ActionCallback.DONE;
    }
}
