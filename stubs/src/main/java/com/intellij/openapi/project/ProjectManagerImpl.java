// Plain implementation of the ProjectManager stand-in: a list of the projects the start opened.
package com.intellij.openapi.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ProjectManagerImpl extends ProjectManager {
    private final List<Project> openProjects = new CopyOnWriteArrayList<>();

    public void openProject(@NotNull Project project) {
        openProjects.add(project);
    }

    public void closeProject(@NotNull Project project) {
        openProjects.remove(project);
    }

    @NotNull
    @Override
    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }
}
