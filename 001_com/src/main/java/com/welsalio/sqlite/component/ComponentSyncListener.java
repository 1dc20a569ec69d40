/*
 * Reacts to Gradle sync events for one project by driving its ProjectStructure service. When a
 * sync starts, the structure is reset, and a successful or skipped sync makes it analyze again, so
 * normally a reset comes first and an analysis follows. A failed sync or the start of setup does
 * nothing, which leaves the structure in its reset state after a failure.
 */
package com.welsalio.sqlite.component;

import com.android.tools.idea.gradle.project.sync.GradleSyncListener;
import com.welsalio.sqlite.service.ProjectStructure;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class ComponentSyncListener implements GradleSyncListener {
    final DataSourceProjectComponent component;

    ComponentSyncListener(DataSourceProjectComponent component) {
        this.component = component;
    }

    @Override
    public void syncStarted(@NotNull Project project, boolean rebuild, boolean checkProjectStructureOnly) {
        ProjectStructure.getInstance(project).reset();
    }

    @Override
    public void setupStarted(@NotNull Project project) {
    }

    @Override
    public void syncSucceeded(@NotNull Project project) {
        analyzeProject(project);
    }

    @Override
    public void syncFailed(@NotNull Project project, @NotNull String errorMessage) {
    }

    @Override
    public void syncSkipped(@NotNull Project project) {
        // A skipped sync still re-analyzes, so the structure gets rebuilt from the project as it
        // already is.
        analyzeProject(project);
    }

    private void analyzeProject(@NotNull Project project) {
        ProjectStructure.getInstance(project).analyze();
    }
}
