// Stand-in for the IDE's FileEditorState: the saved state of a file editor.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
