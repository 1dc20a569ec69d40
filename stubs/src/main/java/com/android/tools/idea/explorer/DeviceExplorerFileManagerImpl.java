// Stand-in for Android Studio's DeviceExplorerFileManagerImpl: makes the local folder and pulls the entry into it.
package com.android.tools.idea.explorer;

import com.android.tools.idea.explorer.fs.DeviceFileEntry;
import com.android.tools.idea.explorer.fs.FileTransferProgress;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class DeviceExplorerFileManagerImpl implements DeviceExplorerFileManager {

    // The transfer runs on the file system's own executor; project and EDT executor are not needed for it.
    public DeviceExplorerFileManagerImpl(@NotNull Project project, @NotNull Executor edtExecutor) {
    }

    @NotNull
    @Override
    public ListenableFuture<Void> downloadFileEntry(@NotNull DeviceFileEntry entry,
                                                    @NotNull Path localPath,
                                                    @NotNull FileTransferProgress progress) {
        final Path parent = localPath.toAbsolutePath().getParent();
        if (parent != null) {
            try {
                Files.createDirectories(parent);
            } catch (IOException e) {
                return Futures.immediateFailedFuture(e);
            }
        }
        return entry.downloadFile(localPath, progress);
    }
}
