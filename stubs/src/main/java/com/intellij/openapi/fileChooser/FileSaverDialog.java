// Stand-in for the IDE's FileSaverDialog: asks where to save a file.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import org.jetbrains.annotations.Nullable;

public interface FileSaverDialog {
    /** The file the user chose (it may not exist yet), or null when the dialog was cancelled. */
    @Nullable
    VirtualFileWrapper save(@Nullable VirtualFile baseDir, @Nullable String filename);
}
