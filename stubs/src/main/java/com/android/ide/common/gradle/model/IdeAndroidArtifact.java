// Stand-in for the Android Gradle model IdeAndroidArtifact: an AndroidArtifact with its level-2 dependencies.
package com.android.ide.common.gradle.model;

import com.android.builder.model.AndroidArtifact;
import com.android.ide.common.gradle.model.level2.IdeDependencies;

import org.jetbrains.annotations.NotNull;

public interface IdeAndroidArtifact extends AndroidArtifact {
    @NotNull
    IdeDependencies getLevel2Dependencies();
}
