// Stand-in for Android Studio's DeviceExplorerFileManager: downloads device files to local paths.
package com.android.tools.idea.explorer;

import com.android.tools.idea.explorer.fs.DeviceFileEntry;
import com.android.tools.idea.explorer.fs.FileTransferProgress;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Declares only a download of one device entry to a local path.
 */
public interface DeviceExplorerFileManager {
    @NotNull
    ListenableFuture<Void> downloadFileEntry(@NotNull DeviceFileEntry entry,
                                             @NotNull Path localPath,
                                             @NotNull FileTransferProgress progress);
}
