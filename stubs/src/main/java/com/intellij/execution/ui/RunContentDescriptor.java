// Stand-in for the IDE's RunContentDescriptor: the run content of a process, by its display name.
package com.intellij.execution.ui;

import org.jetbrains.annotations.NotNull;

public class RunContentDescriptor {
    @NotNull
    private final String displayName;

    public RunContentDescriptor(@NotNull String displayName) {
        this.displayName = displayName;
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }
}
