// Stand-in for the IDE's UiNotifyConnector: tells an Activatable when a component becomes shown or hidden.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Calls showNotify or hideNotify on each showing change, and also calls showNotify at construction
 * if the component is already showing. dispose only removes the listener.
 */
public class UiNotifyConnector implements Disposable, HierarchyListener {
    private final Component myComponent;
    private final Activatable myTarget;

    public UiNotifyConnector(@NotNull Component component, @NotNull Activatable target) {
        myComponent = component;
        myTarget = target;
        component.addHierarchyListener(this);
        if (component.isShowing()) {
            target.showNotify();
        }
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
            if (myComponent.isShowing()) {
                myTarget.showNotify();
            } else {
                myTarget.hideNotify();
            }
        }
    }

    @Override
    public void dispose() {
        myComponent.removeHierarchyListener(this);
    }
}
