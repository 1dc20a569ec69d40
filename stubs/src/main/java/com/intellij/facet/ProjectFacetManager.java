// Stand-in for the IDE's ProjectFacetManager: the facets of a project by facet type.
package com.intellij.facet;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ProjectFacetManager {
    public static ProjectFacetManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, ProjectFacetManager.class);
    }

    @NotNull
    public abstract <F> List<F> getFacets(@NotNull FacetTypeId<F> typeId);
}
