// Stand-in for the IDE's SelectionModel: the selected text range of an editor.
package com.intellij.openapi.editor;

public interface SelectionModel {
    boolean hasSelection();

    int getSelectionStart();

    int getSelectionEnd();
}
