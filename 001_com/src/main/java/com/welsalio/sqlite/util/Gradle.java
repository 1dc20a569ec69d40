package com.welsalio.sqlite.util;

import com.android.ide.common.repository.GradleVersion;
import com.android.tools.idea.gradle.util.GradleVersions;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

/**
 * Names of the Gradle configurations that dependencies are added to.
 */
public final class Gradle {

    // the first Gradle version that the Android plugin with the "implementation" configurations runs on
    private static final String IMPLEMENTATION_GRADLE_VERSION = "4.1";

    private Gradle() {
    }

    @NotNull
    public static String getDependencyConfiguration(@NotNull Module module) {
        return getDependencyConfiguration(module, "");
    }

    @NotNull
    public static String getAndroidTestDependencyConfiguration(@NotNull Module module) {
        return getDependencyConfiguration(module, "androidTest");
    }

    /**
     * @param prefix the variant or source set the configuration is for, or "" for all
     * @return "implementation" or, on older Gradle, "compile", after the prefix
     */
    @NotNull
    public static String getDependencyConfiguration(@NotNull Module module, @NotNull String prefix) {
        final GradleVersion version = GradleVersions.getInstance().getGradleVersion(module.getProject());
        final boolean implementation =
                version == null || version.compareIgnoringQualifiers(IMPLEMENTATION_GRADLE_VERSION) >= 0;
        final String name = implementation ? "implementation" : "compile";
        return prefix.isEmpty() ? name : prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
