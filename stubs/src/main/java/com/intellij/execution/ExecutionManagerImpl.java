// Stand-in for the IDE's execution manager: keeps the process handlers started in the project and gives those that
// have not terminated.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ExecutionManagerImpl extends ExecutionManager {
    private final List<ProcessHandler> processes = ContainerUtil.createLockFreeCopyOnWriteList();

    public ExecutionManagerImpl(@NotNull Project project) {
    }

    /** Records a process started in the project. */
    public void processStarted(@NotNull ProcessHandler handler) {
        processes.add(handler);
    }

    @NotNull
    @Override
    public ProcessHandler[] getRunningProcesses() {
        final List<ProcessHandler> running = new ArrayList<>();
        for (ProcessHandler handler : processes) {
            if (handler.isProcessTerminated()) {
                processes.remove(handler);
            } else {
                running.add(handler);
            }
        }
        return running.toArray(new ProcessHandler[0]);
    }
}
