// Stand-in for Android Studio's AndroidRunConfiguration: a run configuration of Android app modules.
package com.android.tools.idea.run;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;

public abstract class AndroidRunConfiguration implements RunConfiguration {
    @NotNull
    private final Module[] modules;

    protected AndroidRunConfiguration(@NotNull Module... modules) {
        this.modules = modules.clone();
    }

    @NotNull
    public Module[] getModules() {
        return modules.clone();
    }
}
