// Stand-in for Android Studio's AdbDeviceFileSystem: the files of one device, moved with ddmlib IDevice.pullFile/pushFile.
package com.android.tools.idea.explorer.adbimpl;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.explorer.fs.DeviceFileEntry;
import com.android.tools.idea.explorer.fs.FileTransferProgress;
import com.google.common.util.concurrent.ListenableFuture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

/**
 * Entries are made for any path without asking the device; each transfer runs as one service job
 * that checks cancellation only before it starts and reports progress once, as the local file
 * size, after the copy.
 */
public class AdbDeviceFileSystem {
    @NotNull
    private final AdbDeviceFileSystemService service;
    @NotNull
    private final IDevice device;

    public AdbDeviceFileSystem(@NotNull AdbDeviceFileSystemService service, @NotNull IDevice device) {
        this.service = service;
        this.device = device;
    }

    @NotNull
    public ListenableFuture<DeviceFileEntry> getEntry(@NotNull String path) {
        return service.submit(() -> new Entry(path));
    }

    private final class Entry implements DeviceFileEntry {
        @NotNull
        private final String path;

        Entry(@NotNull String path) {
            this.path = path;
        }

        @NotNull
        @Override
        public ListenableFuture<Void> downloadFile(@NotNull Path localPath, @NotNull FileTransferProgress progress) {
            return service.submit(() -> {
                checkCancelled(progress);
                device.pullFile(path, localPath.toString());
                reportDone(localPath, progress);
                return null;
            });
        }

        @NotNull
        @Override
        public ListenableFuture<Void> uploadFile(@NotNull Path localPath, @NotNull FileTransferProgress progress) {
            return service.submit(() -> {
                checkCancelled(progress);
                final String remote = (path.endsWith("/") ? path : path + "/") + localPath.getFileName();
                device.pushFile(localPath.toString(), remote);
                reportDone(localPath, progress);
                return null;
            });
        }
    }

    private static void checkCancelled(@NotNull FileTransferProgress progress) {
        if (progress.isCancelled()) {
            throw new CancellationException();
        }
    }

    private static void reportDone(@NotNull Path localPath, @NotNull FileTransferProgress progress) throws Exception {
        final long size = Files.size(localPath);
        progress.progress(size, size);
    }
}
