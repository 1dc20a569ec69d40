// Stand-in for Android Studio's AndroidModuleModel: the Android model of a module, as a Gradle import leaves it on the module.
package com.android.tools.idea.gradle.project.model;

import com.android.ide.common.gradle.model.IdeAndroidProject;
import com.android.ide.common.gradle.model.IdeVariant;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AndroidModuleModel {
    /** Where an import puts the model of a module; the host has no Gradle import, so modules have none unless one is put there. */
    public static final Key<AndroidModuleModel> KEY = Key.create("AndroidModuleModel");

    @NotNull
    private final IdeAndroidProject androidProject;
    @NotNull
    private final IdeVariant selectedVariant;

    public AndroidModuleModel(@NotNull IdeAndroidProject androidProject, @NotNull IdeVariant selectedVariant) {
        this.androidProject = androidProject;
        this.selectedVariant = selectedVariant;
    }

    @Nullable
    public static AndroidModuleModel get(@NotNull Module module) {
        return module.getUserData(KEY);
    }

    @NotNull
    public IdeAndroidProject getAndroidProject() {
        return androidProject;
    }

    @NotNull
    public IdeVariant getSelectedVariant() {
        return selectedVariant;
    }
}
