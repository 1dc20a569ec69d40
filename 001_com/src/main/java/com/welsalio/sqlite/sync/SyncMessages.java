package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.model.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Log messages of the sync jobs.
 */
final class SyncMessages {
    private SyncMessages() {
    }

    /**
     * @return the message prefixed with the name of the data source it is about
     */
    @NotNull
    static String forDataSource(@Nullable String message, @NotNull DataSource dataSource) {
        return dataSource.getName() + ": " + message;
    }
}
