// Stand-in for the IDE's EditorMouseEvent: a Swing mouse event on an editor.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a Swing mouse event with its editor, kept as the source.
 */
public class EditorMouseEvent extends EventObject {
    @NotNull
    private final MouseEvent mouseEvent;

    public EditorMouseEvent(@NotNull Editor editor, @NotNull MouseEvent mouseEvent) {
        super(editor);
        this.mouseEvent = mouseEvent;
    }

    @NotNull
    public Editor getEditor() {
        return (Editor) getSource();
    }

    @NotNull
    public MouseEvent getMouseEvent() {
        return mouseEvent;
    }
}
