// Stand-in for Android Studio's RepositoriesModel: a repositories block of a build.gradle file.
package com.android.tools.idea.gradle.dsl.api.repositories;

import org.jetbrains.annotations.NotNull;

public interface RepositoriesModel {
    /** Whether the block holds a call such as "google()". */
    boolean containsMethodCall(@NotNull String methodName);

    void addRepositoryByMethodName(@NotNull String methodName);

    boolean containsMavenRepositoryByUrl(@NotNull String repositoryUrl);

    void addMavenRepositoryByUrl(@NotNull String url, @NotNull String name);
}
