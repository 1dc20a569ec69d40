// Stand-in for the IDE's FileTemplateManager: gives the file templates of a project.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileTemplateManager {
    public static FileTemplateManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FileTemplateManager.class);
    }

    /** The internal template of that name (shipped by a plug-in), or null when there is none. */
    @Nullable
    public abstract FileTemplate getInternalTemplate(@NotNull String templateName);
}
