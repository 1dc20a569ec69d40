// Stand-in for the IDE's LayoutViewOptions: the toolbar and the view actions of a layout.
package com.intellij.execution.ui.layout;

import com.intellij.openapi.actionSystem.ActionGroup;

import org.jetbrains.annotations.NotNull;

public interface LayoutViewOptions {
    @NotNull
    LayoutViewOptions setLeftToolbar(@NotNull ActionGroup leftToolbar, @NotNull String place);

    @NotNull
    LayoutViewOptions setMinimizeActionEnabled(boolean enabled);

    @NotNull
    LayoutViewOptions setMoveToGridActionEnabled(boolean enabled);
}
