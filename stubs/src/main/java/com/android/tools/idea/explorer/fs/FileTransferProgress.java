// Stand-in for Android Studio's FileTransferProgress: the listener of a device file transfer.
package com.android.tools.idea.explorer.fs;

public interface FileTransferProgress {
    void progress(long currentBytes, long totalBytes);

    boolean isCancelled();
}
