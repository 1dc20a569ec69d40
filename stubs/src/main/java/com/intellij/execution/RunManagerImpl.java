// Stand-in for the IDE's run manager: a list of the project's run configurations.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RunManagerImpl extends RunManager {
    private final List<RunConfiguration> configurations = ContainerUtil.createLockFreeCopyOnWriteList();

    public RunManagerImpl(@NotNull Project project) {
    }

    public void addConfiguration(@NotNull RunConfiguration configuration) {
        configurations.add(configuration);
    }

    @NotNull
    @Override
    public List<RunConfiguration> getAllConfigurationsList() {
        return new ArrayList<>(configurations);
    }
}
