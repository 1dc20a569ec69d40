/*
 * Resolves SQLite PSI files, their editors and their selected data sources within one project,
 * starting from an editor id, an editor or a virtual file. Every lookup by id scans the project's
 * file editors for a matching id, takes a text editor's document, maps it to its virtual file and
 * then to the PSI file. A file editor listener is subscribed on the project message bus when the
 * component is created.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.messages.MessageBusConnection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteEditorManager extends AbstractProjectComponent {

    @NotNull
    public static SqliteEditorManager getInstance(@NotNull Project project) {
        // The assert is checked only when the JVM runs with assertions enabled.
        SqliteEditorManager manager = project.getComponent(SqliteEditorManager.class);
        assert manager != null;
        return manager;
    }

    public SqliteEditorManager(@NotNull Project project) {
        super(project);
        this.project = project;

        // Subscribing in the constructor lets file editor events reach the listener from the
        // moment the component exists.
        MessageBusConnection connection = project.getMessageBus().connect();
        SqliteFileListener listener = new SqliteFileListener(null);
        connection.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, listener);
    }

    public void closeSqliteFiles() {
        FileEditorManager editorManager = FileEditorManager.getInstance(project);
        // getOpenFiles returns an array, so closing files inside the loop does not change what is
        // iterated.
        for (VirtualFile virtualFile : editorManager.getOpenFiles()) {
            SqliteFile sqliteFile = findSqliteFile(virtualFile);
            if (sqliteFile != null) {
                editorManager.closeFile(virtualFile);
            }
        }
    }

    @Nullable
    public DataSource findSelectedDataSource(@NotNull String editorId) {
        SqliteFile sqliteFile = findSqliteFile(editorId);
        if (sqliteFile == null) {
            return null;
        }

        DataSource selectedDataSource = sqliteFile.getDataSource();
        // When no data source is set, the stored selection is restored into the file and the value
        // is read again; that second read is returned as is, null included.
        if (selectedDataSource == null) {
            DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(sqliteFile);
            storage.restoreDataSourceSelection(sqliteFile);
            selectedDataSource = sqliteFile.getDataSource();
        }

        return selectedDataSource;
    }

    @Nullable
    public SqliteFile findSqliteFile(@NotNull String editorId) {
        Editor editor = findEditor(editorId);
        return editor != null ? findSqliteFile(editor) : null;
    }

    @Nullable
    Editor findEditor(@NotNull String editorId) {
        FileEditor fileEditor = findFileEditor(editorId);
        // Editors that are not text editors give null, so their ids never resolve to a SqliteFile.
        return fileEditor instanceof TextEditor ? ((TextEditor) fileEditor).getEditor() : null;
    }

    @Nullable
    private FileEditor findFileEditor(@NotNull String editorId) {
        FileEditor[] allEditors = FileEditorManager.getInstance(project).getAllEditors();
        for (FileEditor fileEditor : allEditors) {
            // The first editor whose id matches wins; a null id from getEditorId never equals the
            // given non-null string.
            if (editorId.equals(SqliteEditorHeader.getEditorId(fileEditor))) {
                return fileEditor;
            }
        }
        return null;
    }

    @Nullable
    public SqliteFile findSqliteFile(@NotNull Editor editor) {
        Document document = editor.getDocument();
        // A document with no backing virtual file yields null here.
        VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(document);
        return virtualFile != null
                ? getSqliteFile(virtualFile, project)
                : null;
    }

    private static boolean hasSqliteFile(@NotNull VirtualFile virtualFile, @NotNull Project project) {
        return getSqliteFile(virtualFile, project) != null;
    }


    @Nullable
    public SqliteFile findSqliteFile(@NotNull VirtualFile virtualFile) {
        return getSqliteFile(virtualFile, project);
    }

    @Nullable
    private static SqliteFile getSqliteFile(@NotNull VirtualFile virtualFile, @NotNull Project project) {
        // Invalid virtual files are skipped before asking the PsiManager.
        if (virtualFile.isValid()) {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
            if (psiFile != null) {
                // getOriginalFile maps a non-physical copy back to the file it was made from, so
                // the type check below applies to the real file.
                psiFile = psiFile.getOriginalFile();
            }
            if (psiFile instanceof SqliteFile) {
                return (SqliteFile) psiFile;
            }
        }
        return null;
    }

    /**
     * Package-level wrapper that gives the same answer as hasSqliteFile.
     */
    static boolean isSqliteFile(VirtualFile newSelectedFile, Project project) {
        return hasSqliteFile(newSelectedFile, project);
    }

    static public boolean bypassChecks = false;
    @NotNull
    private final Project project;
}
