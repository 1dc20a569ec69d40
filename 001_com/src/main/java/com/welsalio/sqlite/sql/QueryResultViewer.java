package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.settings.DatabaseSettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the result of a query: a result tab of the console, an exporter, or the console itself.
 */
public interface QueryResultViewer {

    /**
     * Stands for "show the result in the console's result tabs": the executor hands such a result to the console.
     */
    QueryResultViewer VIEW_IN_CONSOLE = new QueryResultViewer() {
        @Override
        public int getPageSize() {
            return DatabaseSettingsStorage.getInstance().getPageSize();
        }

        @Override
        public void show(@NotNull QueryResult result) {
            // the executor shows the result in the console of its statement
        }
    };

    /**
     * @return how many rows one page of the result holds
     */
    int getPageSize();

    void show(@NotNull QueryResult result);
}
