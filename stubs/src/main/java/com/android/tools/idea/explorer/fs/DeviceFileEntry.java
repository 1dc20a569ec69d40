// Stand-in for Android Studio's DeviceFileEntry: a file or folder on a device that can be pulled or pushed into.
package com.android.tools.idea.explorer.fs;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface DeviceFileEntry {
    /** Copies this device file to the local path. */
    @NotNull
    ListenableFuture<Void> downloadFile(@NotNull Path localPath, @NotNull FileTransferProgress progress);

    /** Copies the local file into this device folder, under its own name. */
    @NotNull
    ListenableFuture<Void> uploadFile(@NotNull Path localPath, @NotNull FileTransferProgress progress);
}
