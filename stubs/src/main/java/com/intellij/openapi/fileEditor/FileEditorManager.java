// Stand-in for the IDE's FileEditorManager: the files opened in a project and their editors.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileEditorManager {
    public static FileEditorManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FileEditorManager.class);
    }

    /** Opens the file (or selects it when open) and gives its editors. */
    @NotNull
    public abstract FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor);

    @NotNull
    public abstract FileEditor[] openFile(@NotNull VirtualFile file, boolean focusEditor, boolean searchForOpen);

    public abstract void closeFile(@NotNull VirtualFile file);

    public abstract boolean isFileOpen(@NotNull VirtualFile file);

    @NotNull
    public abstract VirtualFile[] getOpenFiles();

    @Nullable
    public abstract FileEditor getSelectedEditor(@NotNull VirtualFile file);

    @NotNull
    public abstract FileEditor[] getAllEditors();

    /** Shows the component under the editor, until it is removed. */
    public abstract void addBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component);

    public abstract void removeBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component);

    @NotNull
    public abstract Project getProject();
}
