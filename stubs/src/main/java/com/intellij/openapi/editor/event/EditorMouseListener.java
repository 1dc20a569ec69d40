// Stand-in for the IDE's EditorMouseListener: mouse events on an editor's text component.
package com.intellij.openapi.editor.event;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;

public interface EditorMouseListener extends EventListener {
    default void mousePressed(@NotNull EditorMouseEvent e) {
    }

    default void mouseClicked(@NotNull EditorMouseEvent e) {
    }

    default void mouseReleased(@NotNull EditorMouseEvent e) {
    }
}
