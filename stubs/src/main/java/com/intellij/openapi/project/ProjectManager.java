// Stand-in for the IDE's ProjectManager: the open projects.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectManager {
    public static ProjectManager getInstance() {
        return ServiceManager.getService(ProjectManager.class);
    }

    @NotNull
    public abstract Project[] getOpenProjects();
}
