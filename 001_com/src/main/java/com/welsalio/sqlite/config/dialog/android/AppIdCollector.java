/*
 * Collects the application ids of a project's app modules into an immutable set, reading each id
 * from the main artifact of the module's selected build variant.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.service.ProjectStructure.AppModuleDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AppIdCollector {
    @NotNull
    Set<String> getApplicationIds(@NotNull Project project) {
        // ImmutableSet drops duplicates, so two modules sharing one id give a single entry, kept
        // in first-seen order.
        ImmutableSet.Builder<String> builder = ImmutableSet.builder();

        for (final AppModuleDescriptor module: ProjectStructure.getInstance(project).getAppModuleDescriptors()) {
            final AndroidModuleModel model = AndroidModuleModel.get(module.getModule());

            // A module with no Android model is skipped rather than failing the whole collection.
            if (model != null) {
                final String appId = model.getSelectedVariant().getMainArtifact().getApplicationId();

                // Null or empty ids are left out, so the set may be empty but never holds a blank
                // entry.
                if (!Strings.isNullOrEmpty(appId)) {
                    builder.add(appId);
                }
            }
        }

        return builder.build();
    }

}
