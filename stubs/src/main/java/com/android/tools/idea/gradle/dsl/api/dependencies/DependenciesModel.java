// Stand-in for Android Studio's DependenciesModel: the dependencies block of a build.gradle file.
package com.android.tools.idea.gradle.dsl.api.dependencies;

import com.android.tools.idea.gradle.dsl.model.dependencies.ArtifactDependencySpecImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DependenciesModel {
    @NotNull
    List<ArtifactDependencyModel> artifacts();

    void addArtifact(@NotNull String configurationName, @NotNull String compactNotation);

    void addArtifact(@NotNull String configurationName, @NotNull ArtifactDependencySpecImpl dependency);

    void remove(@NotNull ArtifactDependencyModel dependency);
}
