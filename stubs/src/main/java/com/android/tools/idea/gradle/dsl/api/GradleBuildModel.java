// Stand-in for Android Studio's GradleBuildModel: the editable content of a module's build.gradle file.
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.repositories.RepositoriesModel;
import com.android.tools.idea.gradle.dsl.api.values.GradleNotNullValue;
import com.android.tools.idea.gradle.dsl.model.GradleBuildModelImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleBuildModel {
    /** The model of the module's build file, or null when the module has none. */
    @Nullable
    static GradleBuildModel get(@NotNull Module module) {
        return GradleBuildModelImpl.forModule(module);
    }

    @Nullable
    VirtualFile getVirtualFile();

    @NotNull
    List<GradleNotNullValue<String>> appliedPlugins();

    @NotNull
    List<PluginModel> plugins();

    void applyPlugin(@NotNull String plugin);

    @NotNull
    BuildScriptModel buildscript();

    @NotNull
    RepositoriesModel repositories();

    @NotNull
    DependenciesModel dependencies();

    /** Writes the edited text back to the build file. */
    void applyChanges();
}
