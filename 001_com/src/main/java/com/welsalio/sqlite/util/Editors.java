package com.welsalio.sqlite.util;

import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only preview editors, and the editor a file is shown in.
 */
public final class Editors {

    private Editors() {
    }

    /**
     * @return a read-only editor showing the SQL text with its highlighting; the caller releases it
     */
    @NotNull
    public static EditorEx createPreviewSqlEditor(@NotNull Project project, @NotNull String text) {
        return createPreviewEditor(project, text, SqliteFileType.getInstance());
    }

    /**
     * @return a read-only editor showing the Java text with its highlighting; the caller releases it
     */
    @NotNull
    public static EditorEx createPreviewJavaEditor(@NotNull Project project, @NotNull String text) {
        return createPreviewEditor(project, text, JavaFileType.INSTANCE);
    }

    @NotNull
    private static EditorEx createPreviewEditor(@NotNull Project project, @NotNull String text, @NotNull FileType fileType) {
        final EditorFactory factory = EditorFactory.getInstance();
        final Document document = factory.createDocument(text);
        return (EditorEx) factory.createEditor(document, project, fileType, true);
    }

    /**
     * @return the text editor selected for the file, or null when the file is not shown in one
     */
    @Nullable
    public static Editor findSelectedEditor(@NotNull SqliteFile file) {
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return null;
        }
        final FileEditor fileEditor = FileEditorManager.getInstance(file.getProject()).getSelectedEditor(virtualFile);
        return fileEditor instanceof TextEditor ? ((TextEditor) fileEditor).getEditor() : null;
    }
}
