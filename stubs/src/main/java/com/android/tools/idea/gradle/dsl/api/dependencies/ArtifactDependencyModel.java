// Stand-in for Android Studio's ArtifactDependencyModel: one "configuration 'group:name:version'" dependency line.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;

import org.jetbrains.annotations.NotNull;

public interface ArtifactDependencyModel {
    @NotNull
    GradlePropertyModel group();

    @NotNull
    GradlePropertyModel name();

    @NotNull
    GradlePropertyModel version();
}
