// Stand-in for Android Studio's ProjectBuildModel: hands out the build file models of a project's modules.
package com.android.tools.idea.gradle.dsl.api;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectBuildModel {
    private ProjectBuildModel() {
    }

    @NotNull
    public static ProjectBuildModel get(@NotNull Project project) {
        return new ProjectBuildModel();
    }

    @Nullable
    public GradleBuildModel getModuleBuildModel(@NotNull Module module) {
        return GradleBuildModel.get(module);
    }
}
