/*
 * Runs modally while holding DataSourceSync's lock, the same lock SyncTask takes, so an upload
 * never overlaps a sync run. Each Android source is pushed in list order through the sync's queue
 * over the given bridge. A source is added to the caller's set only when upload reports success.
 */
package com.welsalio.sqlite.sync;

import com.android.ddmlib.AndroidDebugBridge;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the local copies of Android data sources back to their devices and collects those that were pushed.
 * Modal, as the caller reads the result right after the upload.
 */
class UploadTask extends Task.Modal {
    @NotNull
    private final DataSourceSync sync;
    @NotNull
    private final List<AndroidLocalDataSource> sources;
    @NotNull
    private final AndroidDebugBridge bridge;
    /**
     * Owned by the caller and filled in place; it is the task's only output.
     */
    @NotNull
    private final Set<DataSource> uploaded;

    UploadTask(@NotNull DataSourceSync sync,
               @NotNull Project project,
               @NotNull String title,
               boolean canBeCancelled,
               @NotNull List<AndroidLocalDataSource> sources,
               @NotNull AndroidDebugBridge bridge,
               @NotNull Set<DataSource> uploaded) {
        super(project, title, canBeCancelled);
        this.sync = sync;
        this.sources = sources;
        this.bridge = bridge;
        this.uploaded = uploaded;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        // The lock is held for the whole loop, so another task waiting on it starts only after
        // every source has been tried or the task was cancelled.
        synchronized (DataSourceSync.getLock()) {
            for (AndroidLocalDataSource source : sources) {
                // A cancel throws out of run here, between sources, so uploaded keeps only the
                // sources pushed before it.
                indicator.checkCanceled();
                // A false result just leaves this source out of the set; the loop goes on with the
                // next source.
                if (DataSourceSync.getQueue(sync).upload(source, bridge, indicator)) {
                    uploaded.add(source);
                }
            }
        }
    }
}
