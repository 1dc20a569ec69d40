package com.welsalio.sqlite.sync;

import com.android.ddmlib.AndroidDebugBridge;
import com.welsalio.sqlite.exception.OnlineDeviceNotFoundException;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs data sources and drops those that failed from the given collection, so that the collection holds the synced
 * ones when {@link DataSourceSync#sync} returns: an Android data source pulls its database file from the device, an
 * Xray data source checks its server; then each must be usable ({@link SourceSyncChecker}).
 * Modal, as the callers read the result right after the sync.
 */
class SyncTask extends Task.Modal {
    @NotNull
    private final DataSourceSync sync;
    @NotNull
    private final Collection<DataSource> sources;
    @NotNull
    private final Ref<AndroidDebugBridge> bridge;

    SyncTask(@NotNull DataSourceSync sync,
             @NotNull Project project,
             @NotNull String title,
             boolean canBeCancelled,
             @NotNull Collection<DataSource> sources,
             @NotNull Ref<AndroidDebugBridge> bridge) {
        super(project, title, canBeCancelled);
        this.sync = sync;
        this.sources = sources;
        this.bridge = bridge;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        synchronized (DataSourceSync.getLock()) {
            final List<DataSource> synced = new ArrayList<>();
            try {
                for (DataSource source : sources) {
                    indicator.checkCanceled();
                    source.clearConnectionError();

                    if (source instanceof AndroidLocalDataSource) {
                        final AndroidLocalDataSource androidSource = (AndroidLocalDataSource) source;
                        final AndroidDebugBridge debugBridge = bridge.get();
                        if (debugBridge == null) {
                            // no adb, so no device to pull from
                            source.setConnectionError(
                                new OnlineDeviceNotFoundException(androidSource.getState().getDeviceId()));
                            continue;
                        }
                        DataSourceSync.getQueue(sync).download(androidSource, debugBridge, indicator);
                    }
                    else if (source instanceof XrayDataSource) {
                        DataSourceSync.getStore(sync).sync((XrayDataSource) source);
                    }

                    if (!source.hasConnectionError() && DataSourceSync.getLog(sync).check(source)) {
                        synced.add(source);
                    }
                }
            }
            finally {
                // what failed, or was not reached before a cancel, is not synced
                sources.retainAll(synced);
            }
        }
    }
}
