// Stand-in for the IDE's ValidationInfo: an error message and the component it is about.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public class ValidationInfo {
    @NotNull
    public final String message;
    @Nullable
    public final JComponent component;

    public ValidationInfo(@NotNull String message, @Nullable JComponent component) {
        this.message = message;
        this.component = component;
    }
}
