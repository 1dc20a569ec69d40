// Plain implementation of the Content stand-in.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a content's component, name, disposer and actions; isValid is true only while a
 * ContentImpl is inside a ContentManagerImpl, which sets and clears its manager.
 */
public class ContentImpl implements Content {
    @NotNull private final JComponent component;
    @Nullable private String displayName;
    @Nullable private Disposable disposer;
    @Nullable private ContentManager manager;
    @Nullable private ActionGroup actions;
    @NotNull private String place = "";
    @Nullable private JComponent actionsContextComponent;

    public ContentImpl(@NotNull JComponent component, @Nullable String displayName) {
        this.component = component;
        this.displayName = displayName;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return component;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
        // Only a ContentManagerImpl tab is retitled here; no property-change event is fired,
        // unlike the IDE's content, which notifies its listeners.
        if (manager instanceof ContentManagerImpl) {
            ((ContentManagerImpl) manager).updateTitle(this);
        }
    }

    @Nullable
    @Override
    public String getTabName() {
        return displayName;
    }

    @Nullable
    @Override
    public ContentManager getManager() {
        return manager;
    }

    // Set by the manager the content is added to, cleared when it is removed.
    void setManager(@Nullable ContentManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isValid() {
        return manager != null;
    }

    // The stand-in managers' tabs have no close button, so whether a content may be closed is not kept.
    @Override
    public void setCloseable(boolean closeable) {
    }

    @Override
    public void setDisposer(@Nullable Disposable disposer) {
        this.disposer = disposer;
    }

    @Nullable
    @Override
    public Disposable getDisposer() {
        return disposer;
    }

    @Override
    public void setActions(@Nullable ActionGroup actions, @NotNull String place, @Nullable JComponent contextComponent) {
        this.actions = actions;
        this.place = place;
        this.actionsContextComponent = contextComponent;
    }

    @Nullable
    @Override
    public ActionGroup getActions() {
        return actions;
    }

    @NotNull
    @Override
    public String getPlace() {
        return place;
    }

    @Nullable
    @Override
    public JComponent getActionsContextComponent() {
        return actionsContextComponent;
    }
}
