// Stand-in for Android Studio's AdbService: hands out the real ddmlib AndroidDebugBridge as a future.
package com.android.tools.idea.adb;

import com.android.ddmlib.AndroidDebugBridge;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.intellij.openapi.components.ServiceManager;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * Starts the bridge on a pooled thread and keeps its future; a finished future that failed, or
 * whose bridge is not connected, is replaced by a new attempt, which polls every 100 ms for up to
 * 10 seconds.
 */
public class AdbService {
    private static final long CONNECT_TIMEOUT_MILLIS = 10_000L;

    @Nullable
    private ListenableFuture<AndroidDebugBridge> future;

    public static AdbService getInstance() {
        return ServiceManager.getService(AdbService.class);
    }

    /**
     * Starts (once) the debug bridge on the given adb, or on the adb server already running when there is no adb file.
     */
    @NotNull
    public synchronized ListenableFuture<AndroidDebugBridge> getDebugBridge(@Nullable File adb) {
        if (future == null || (future.isDone() && !isConnected(future))) {
            final ListenableFutureTask<AndroidDebugBridge> task = ListenableFutureTask.create(() -> connect(adb));
            future = task;
            PooledThreadExecutor.INSTANCE.execute(task);
        }
        return future;
    }

    @NotNull
    private static AndroidDebugBridge connect(@Nullable File adb) throws InterruptedException {
        AndroidDebugBridge.initIfNeeded(false);
        final AndroidDebugBridge bridge = adb != null && adb.isFile()
                ? AndroidDebugBridge.createBridge(adb.getPath(), false)
                : AndroidDebugBridge.createBridge();
        if (bridge == null) {
            throw new IllegalStateException("adb bridge could not be created");
        }
        final long deadline = System.currentTimeMillis() + CONNECT_TIMEOUT_MILLIS;
        while (!(bridge.isConnected() && bridge.hasInitialDeviceList())) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("adb bridge did not connect");
            }
            Thread.sleep(100L);
        }
        return bridge;
    }

    private static boolean isConnected(@NotNull ListenableFuture<AndroidDebugBridge> done) {
        try {
            return done.get().isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
