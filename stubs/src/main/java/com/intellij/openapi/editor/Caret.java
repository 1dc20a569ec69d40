// Stand-in for the IDE's Caret: a caret position with its selection.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface Caret {
    @NotNull
    Editor getEditor();

    int getOffset();

    void moveToOffset(int offset);

    int getSelectionStart();

    int getSelectionEnd();

    boolean hasSelection();
}
