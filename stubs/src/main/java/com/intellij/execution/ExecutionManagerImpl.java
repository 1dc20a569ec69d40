// Stand-in for the IDE's execution manager: no process is ever started here, so none is running.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class ExecutionManagerImpl extends ExecutionManager {
    public ExecutionManagerImpl(@NotNull Project project) {
    }

    @NotNull
    @Override
    public ProcessHandler[] getRunningProcesses() {
        return new ProcessHandler[0];
    }
}
