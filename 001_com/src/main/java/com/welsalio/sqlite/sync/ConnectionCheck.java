/*
 * Returns true for any connection it receives and never reads it, so its result says only that
 * execute was reached.
 */
package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;

import java.sql.Connection;

import org.jetbrains.annotations.NotNull;

class ConnectionCheck extends DatabaseAccess.Function<Connection, Boolean> {
    @NotNull
    @Override
    public Boolean execute(@NotNull Connection connection) {
        // Constant result; the connection is not used.
        return true;
    }

    ConnectionCheck(DataSource dataSource) {
        super(dataSource);
    }
}
