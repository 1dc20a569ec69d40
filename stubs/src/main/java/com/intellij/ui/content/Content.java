// Stand-in for the IDE's Content: one tab of a tool window or layout, with its component, name and disposer.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Content {
    @NotNull
    JComponent getComponent();

    @Nullable
    String getDisplayName();

    void setDisplayName(@Nullable String displayName);

    @Nullable
    String getTabName();

    @Nullable
    ContentManager getManager();

    boolean isValid();

    void setCloseable(boolean closeable);

    void setDisposer(@Nullable Disposable disposer);

    @Nullable
    Disposable getDisposer();

    // The actions a layout shows beside the content, updated in the data context of the context component.
    void setActions(@Nullable ActionGroup actions, @NotNull String place, @Nullable JComponent contextComponent);

    @Nullable
    ActionGroup getActions();

    @NotNull
    String getPlace();

    @Nullable
    JComponent getActionsContextComponent();
}
