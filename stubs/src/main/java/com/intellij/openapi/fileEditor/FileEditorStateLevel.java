// Stand-in for the IDE's FileEditorStateLevel: for what a file editor state is asked.
package com.intellij.openapi.fileEditor;

public enum FileEditorStateLevel {
    FULL, UNDO, NAVIGATION
}
