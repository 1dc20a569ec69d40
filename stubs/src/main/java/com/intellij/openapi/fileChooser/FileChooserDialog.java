// Stand-in for the IDE's FileChooserDialog: asks for files or folders to open.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileChooserDialog {
    /** The chosen files; empty when the dialog was cancelled. */
    @NotNull
    VirtualFile[] choose(@Nullable Project project, @NotNull VirtualFile... toSelect);
}
