// Stand-in for Android Studio's GradleProjects: tells the module at the root of a Gradle build (the folder with settings.gradle).
package com.android.tools.idea.gradle.util;

import com.intellij.openapi.module.Module;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class GradleProjects {
    private GradleProjects() {
    }

    public static boolean isGradleProjectModule(@NotNull Module module) {
        final File directory = new File(module.getModuleFilePath()).getParentFile();
        return directory != null
                && (new File(directory, "settings.gradle").isFile() || new File(directory, "settings.gradle.kts").isFile());
    }
}
