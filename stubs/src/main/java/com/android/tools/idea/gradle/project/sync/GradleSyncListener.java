// Stand-in for Android Studio's GradleSyncListener: told of the steps of a Gradle sync.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface GradleSyncListener {
    void syncStarted(@NotNull Project project, boolean skipped, boolean sourceGenerationRequested);

    void setupStarted(@NotNull Project project);

    void syncSucceeded(@NotNull Project project);

    void syncFailed(@NotNull Project project, @NotNull String errorMessage);

    void syncSkipped(@NotNull Project project);
}
