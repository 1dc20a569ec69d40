// Stand-in for the IDE's ShowSettingsUtil: edits a settings page.
package com.intellij.openapi.options;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ShowSettingsUtil {
    public static ShowSettingsUtil getInstance() {
        return ServiceManager.getService(ShowSettingsUtil.class);
    }

    public abstract boolean editConfigurable(@Nullable Project project, @NotNull Configurable configurable);
}
