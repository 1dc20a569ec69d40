// Stand-in for the IDE's ActionToolbar: a Swing row of buttons for an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionToolbar {
    @NotNull
    JComponent getComponent();

    @NotNull
    DataContext getToolbarDataContext();

    // The component whose data context the actions are updated and performed in; by default the toolbar itself.
    void setTargetComponent(@Nullable JComponent component);
}
