/*
 * Registers an IntelliJ editor for diagram virtual files. accept admits only DiagramVirtualFile,
 * createEditor builds a DiagramFileEditor, and disposeEditor releases it through Disposer. Editor
 * state is not persisted, and the type id comes from a table filled once at class load.
 */
package com.welsalio.sqlite.diagram;

import com.welsalio.sqlite.vfs.DiagramVirtualFile;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Simple diagram editor provider.
 *
 */
public class DiagramEditorProvider implements FileEditorProvider, DumbAware {

    /**
     * Any other VirtualFile fails the instanceof check and is left to other providers.
     */
    public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
        return file instanceof DiagramVirtualFile;
    }

    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
        // A new editor is built on each call, so each opened file gets its own instance.
        DiagramFileEditor editor = new DiagramFileEditor(file);
        return editor;
    }

    public void disposeEditor(@NotNull FileEditor editor) {
        Disposer.dispose(editor);
    }

    @NotNull
    public FileEditorState readState(@NotNull Element element, @NotNull Project project, @NotNull VirtualFile file) {
        // The element is ignored, so every reopened editor receives the same shared state object.
        DiagramEditorState instance = DiagramEditorState.getInstance();
        return instance;
    }

    public void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element element) {
    }

    @NotNull
    public String getEditorTypeId() {
        // Entry 0 of the table filled by the static block, which runs before any instance method.
        String s = stringTable[0];
        return s;
    }

    @NotNull
    public FileEditorPolicy getPolicy() {

        // HIDE_DEFAULT_EDITOR keeps the platform's default editor from opening beside this one.
        FileEditorPolicy policy = FileEditorPolicy.HIDE_DEFAULT_EDITOR;
        return policy;
    }

    private static final String[] stringTable;

    // Decodes the string table; every character is XORed with a repeating five-value key.
    static {
        String[] strings = new String[20];
        for (int order = 0; order < strings.length; order++) {
            String source = "";
            char[] charArr = source.toCharArray();
            for (int index = 0; index < charArr.length; index++) {
                int key;
                // The key follows the character position, e.g. index 7 gives 7 % 5 = 2, so key 48.
                switch (index % 5) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 48;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 109;
                        break;
                }
                charArr[index] = (char) (charArr[index] ^ key);
            }
            // Interning makes equal decoded entries share one String instance.
            strings[order] = new String(charArr).intern();
        }
        stringTable = strings;
    }
}
