// Stand-in for the IDE's FileEditorPolicy: how a provider's editor stands to the default (text) editor.
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
    NONE,
    HIDE_DEFAULT_EDITOR
}
