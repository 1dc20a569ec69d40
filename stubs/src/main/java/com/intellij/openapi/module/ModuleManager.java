// Stand-in for the IDE's ModuleManager: the modules of a project.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleManager {
    public static ModuleManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ModuleManager.class);
    }

    @NotNull
    public abstract Module[] getModules();
}
