// Stand-in for the IDE's FileEditorLocation: a place in a file editor.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
