// Stand-in for the IDE's ToolWindow: a panel of contents that can be shown, hidden and made available.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolWindow {
    @NotNull
    JComponent getComponent();

    @NotNull
    ContentManager getContentManager();

    @NotNull
    ToolWindowAnchor getAnchor();

    void activate(@Nullable Runnable runnable);

    void hide(@Nullable Runnable runnable);

    boolean isVisible();

    void setAvailable(boolean available, @Nullable Runnable runnable);

    boolean isAvailable();

    void setIcon(Icon icon);

    void setAutoHide(boolean autoHide);
}
