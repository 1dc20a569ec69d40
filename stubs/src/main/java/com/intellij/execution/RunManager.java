// Stand-in for the IDE's RunManager: the run configurations of a project.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class RunManager {
    public static RunManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, RunManager.class);
    }

    @NotNull
    public abstract List<RunConfiguration> getAllConfigurationsList();
}
