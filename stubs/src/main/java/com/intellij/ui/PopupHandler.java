// Stand-in for the IDE's PopupHandler: a mouse listener that calls invokePopup on the platform's popup trigger.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupHandler extends MouseAdapter {
    public abstract void invokePopup(Component comp, int x, int y);

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            invokePopup(e.getComponent(), e.getX(), e.getY());
            e.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            invokePopup(e.getComponent(), e.getX(), e.getY());
            e.consume();
        }
    }

    /** Shows the group's actions as a popup menu when the component gets the popup trigger. */
    @NotNull
    public static PopupHandler installPopupHandler(@NotNull JComponent component, @NotNull ActionGroup group,
                                                   @NotNull String place, @NotNull ActionManager actionManager) {
        final PopupHandler handler = new PopupHandler() {
            @Override
            public void invokePopup(Component comp, int x, int y) {
                actionManager.createActionPopupMenu(place, group).getComponent().show(comp, x, y);
            }
        };
        component.addMouseListener(handler);
        return handler;
    }
}
