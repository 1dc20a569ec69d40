// Stand-in for the IDE's VfsUtil: finds virtual files of local files.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtil extends VfsUtilCore {
    /** The virtual file of the local file (refreshing the file system first if asked), or null. */
    @Nullable
    public static VirtualFile findFileByIoFile(@NotNull File file, boolean refreshIfNeeded) {
        final LocalFileSystem fileSystem = LocalFileSystem.getInstance();
        final String path = FileUtil.toSystemIndependentName(file.getAbsolutePath());
        return refreshIfNeeded ? fileSystem.refreshAndFindFileByPath(path) : fileSystem.findFileByPath(path);
    }
}
