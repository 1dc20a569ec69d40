// Stand-in for Android Studio's AdbDeviceFileSystemService: runs device file jobs on the task executor; dispose cancels the open ones.
package com.android.tools.idea.explorer.adbimpl;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.intellij.openapi.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class AdbDeviceFileSystemService implements Disposable {
    @NotNull
    private final Executor taskExecutor;
    private final List<ListenableFuture<?>> pending = new ArrayList<>();

    // The devices come in through AdbDeviceFileSystem, so the adb supplier and the EDT executor are not used here.
    public AdbDeviceFileSystemService(@NotNull Function<Void, File> adbSupplier,
                                      @NotNull Executor edtExecutor,
                                      @NotNull Executor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    @NotNull
    synchronized <V> ListenableFuture<V> submit(@NotNull Callable<V> job) {
        final ListenableFutureTask<V> task = ListenableFutureTask.create(job);
        pending.removeIf(ListenableFuture::isDone);
        pending.add(task);
        taskExecutor.execute(task);
        return task;
    }

    @Override
    public synchronized void dispose() {
        for (ListenableFuture<?> future : pending) {
            future.cancel(true);
        }
        pending.clear();
    }
}
