// Stand-in for Android Studio's BuildScriptModel: the buildscript block of a build.gradle file.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;

import org.jetbrains.annotations.NotNull;

public interface BuildScriptModel {
    @NotNull
    RepositoriesModel repositories();
}
