// Stand-in for the Android Gradle model IdeDependencies: the level-2 libraries of an artifact.
package com.android.ide.common.gradle.model.level2;

import com.android.builder.model.level2.Library;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface IdeDependencies {
    @NotNull
    Collection<Library> getJavaLibraries();
}
