// Stand-in for the IDE's ExecutionManager: the processes running in a project.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class ExecutionManager {
    public static ExecutionManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ExecutionManager.class);
    }

    @NotNull
    public abstract ProcessHandler[] getRunningProcesses();
}
