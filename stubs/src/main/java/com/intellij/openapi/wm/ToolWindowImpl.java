// Plain implementation of the ToolWindow stand-in: a panel holding the content manager's tabs; shown, hidden and
// available as its flags say.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.ContentManagerImpl;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowImpl implements ToolWindow {
    @NotNull private final String id;
    @NotNull private final ToolWindowAnchor anchor;
    private final ContentManager contentManager = new ContentManagerImpl();
    private final JPanel component = new JPanel(new BorderLayout());
    private boolean available = true;
    private Icon icon;
    private boolean autoHide;

    public ToolWindowImpl(@NotNull String id, @NotNull ToolWindowAnchor anchor) {
        this.id = id;
        this.anchor = anchor;
        component.add(contentManager.getComponent(), BorderLayout.CENTER);
        component.setVisible(false);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return component;
    }

    @NotNull
    @Override
    public ContentManager getContentManager() {
        return contentManager;
    }

    @NotNull
    @Override
    public ToolWindowAnchor getAnchor() {
        return anchor;
    }

    @Override
    public void activate(@Nullable Runnable runnable) {
        if (available) {
            component.setVisible(true);
            component.requestFocusInWindow();
        }
        // Runs at once here, whereas the IDE may run it later, once the window is really
        // activated.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void hide(@Nullable Runnable runnable) {
        component.setVisible(false);
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public boolean isVisible() {
        return component.isVisible();
    }

    @Override
    public void setAvailable(boolean available, @Nullable Runnable runnable) {
        this.available = available;
        if (!available) {
            component.setVisible(false);
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setAutoHide(boolean autoHide) {
        // Only stored; the IDE's tool window also hides itself on losing the focus when this is
        // set.
        this.autoHide = autoHide;
    }

    public boolean isAutoHide() {
        return autoHide;
    }
}
