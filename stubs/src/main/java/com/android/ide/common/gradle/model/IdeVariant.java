// Stand-in for the Android Gradle model IdeVariant: a builder-model Variant whose main artifact has level-2 dependencies.
package com.android.ide.common.gradle.model;

import com.android.builder.model.Variant;

import org.jetbrains.annotations.NotNull;

public interface IdeVariant extends Variant {
    @NotNull
    @Override
    IdeAndroidArtifact getMainArtifact();
}
