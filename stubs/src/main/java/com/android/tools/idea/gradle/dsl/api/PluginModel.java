// Stand-in for Android Studio's PluginModel: one plug-in applied in a build.gradle file.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;

import org.jetbrains.annotations.NotNull;

public interface PluginModel {
    @NotNull
    GradlePropertyModel name();
}
