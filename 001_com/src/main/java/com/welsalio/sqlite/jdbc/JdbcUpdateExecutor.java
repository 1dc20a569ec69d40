/*
 * Runs the statement's text as one plain JDBC update and returns the number of affected rows. The
 * caller's stopwatch is stopped once execution finishes, and SQL errors are rethrown wrapped
 * together with the SQL text.
 */
package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.UpdateExecutor;
import com.welsalio.sqlite.util.Stopwatch;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;

public class JdbcUpdateExecutor extends UpdateExecutor<Connection> {

    public JdbcUpdateExecutor(@NotNull SqliteStatement statement) {
        super(statement);
    }

    @Override
    protected int executeUpdate(@NotNull Connection connection,
                                @NotNull DataSource dataSource,
                                @NotNull Stopwatch stopwatch) throws DatabaseException {

        String sql = getText();
        try (Statement stmt = connection.createStatement()) {
            // JDBC returns 0 here for statements that change no rows, such as DDL.
            int rowsUpdated = stmt.executeUpdate(sql);
            // The stopwatch is stopped only on success; on an SQLException it is left running.
            stopwatch.stop();

            return rowsUpdated;
        } catch (SQLException e) {
            throw DatabaseException.wrap(e, sql);
        }
    }

}
