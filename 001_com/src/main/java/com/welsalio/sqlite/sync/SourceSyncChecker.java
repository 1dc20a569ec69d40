package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;

import org.jetbrains.annotations.NotNull;

/**
 * Checks that a data source can be worked on after its sync: a local SQLite file opens through JDBC, an Xray
 * server holds the database.
 */
class SourceSyncChecker {

    /**
     * @return true when the data source is usable; false when it is not, with the connection error set where there
     * is one
     */
    boolean check(@NotNull DataSource dataSource) {
        try {
            final Object usable;
            if (dataSource instanceof XrayDataSource) {
                final XrayDataSource xrayDataSource = (XrayDataSource) dataSource;
                usable = xrayDataSource.getAccess().execute(new FindDatabaseFunction(dataSource, xrayDataSource));
            } else {
                usable = dataSource.getAccess().execute(new ConnectionCheck(dataSource));
            }

            return Boolean.TRUE.equals(usable);
        }
        catch (DatabaseException e) {
            dataSource.setConnectionError(e);
            return false;
        }
    }
}
