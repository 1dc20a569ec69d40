// Stand-in for the IDE's TextEditor: a file editor that shows an Editor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;

public interface TextEditor extends FileEditor {
    @NotNull
    Editor getEditor();
}
