// Stand-in for the IDE's run manager: no run configuration is ever made here, so the project has none.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RunManagerImpl extends RunManager {
    public RunManagerImpl(@NotNull Project project) {
    }

    @NotNull
    @Override
    public List<RunConfiguration> getAllConfigurationsList() {
        return new ArrayList<>();
    }
}
