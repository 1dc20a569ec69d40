package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.model.AndroidLocalDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * Marks a failed device file transfer on its data source, which then shows the error (e.g. in the explorer).
 */
final class ConnectionErrorNotifier {
    private ConnectionErrorNotifier() {
    }

    /**
     * Sets the message as the connection error of the data source.
     *
     * @return the message
     */
    @NotNull
    static String showConnectionError(@NotNull String message, @NotNull AndroidLocalDataSource dataSource) {
        dataSource.setConnectionError(message);

        return message;
    }
}
