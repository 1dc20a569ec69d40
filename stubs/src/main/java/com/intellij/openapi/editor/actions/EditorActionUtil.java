// Stand-in for the IDE's EditorActionUtil: the context menu of an editor, from a registered action group.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.editor.event.EditorMouseListener;

import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

public class EditorActionUtil {
    private EditorActionUtil() {
    }

    /** A mouse listener that shows the action group with the given id as a popup menu on the popup trigger. */
    @NotNull
    public static EditorMouseListener createEditorPopupHandler(@NotNull final String groupId) {
        return new EditorMouseListener() {
            @Override
            public void mousePressed(@NotNull EditorMouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(@NotNull EditorMouseEvent e) {
                showPopup(e);
            }

            private void showPopup(@NotNull EditorMouseEvent e) {
                final MouseEvent mouseEvent = e.getMouseEvent();
                if (!mouseEvent.isPopupTrigger()) {
                    return;
                }
                final ActionManager actionManager = ActionManager.getInstance();
                final AnAction group = actionManager.getAction(groupId);
                if (group instanceof ActionGroup) {
                    actionManager.createActionPopupMenu(groupId, (ActionGroup) group).getComponent()
                            .show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
                    mouseEvent.consume();
                }
            }
        };
    }
}
