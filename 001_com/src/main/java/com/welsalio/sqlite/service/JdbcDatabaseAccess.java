/*
 * Opens a fresh SQLite JDBC connection to a local data source's file for each call and closes it
 * when the call ends. execute runs a caller's function with auto-commit off; executeInConsole runs
 * a request's statements one by one, each through a query or update executor that writes to the
 * console, then settles the ActionCallback as done or rejected.
 */
package com.welsalio.sqlite.service;

import com.google.common.base.Strings;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.jdbc.JdbcQueryExecutor;
import com.welsalio.sqlite.jdbc.JdbcUpdateExecutor;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;
import com.welsalio.sqlite.sql.StatementExecutor;
import com.welsalio.sqlite.util.Statements;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import java.sql.Connection;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.sqlite.JDBC;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteOpenMode;

/**
 * Runs functions and statements on the SQLite file of a local data source through JDBC.
 */
public class JdbcDatabaseAccess extends DatabaseAccess<Connection> {

    @NotNull
    public static JdbcDatabaseAccess getInstance(@NotNull final Project project) {
        return ServiceManager.getService(project, JdbcDatabaseAccess.class);
    }

    public JdbcDatabaseAccess(@NotNull final Project project) {
        super(project);
    }

    /**
     * Runs the function on a new connection whose changes stay uncommitted until the function commits them.
     */
    @Nullable
    @Override
    public <T> T execute(@NotNull final Function<Connection, T> function) throws DatabaseException {
        final DataSource dataSource = function.getDataSource();
        // The cast below relies on the data source being a JdbcDataSource; the assert checks that
        // only when assertions are enabled.
        assert dataSource instanceof JdbcDataSource;

        final Connection connection = openConnection((JdbcDataSource) dataSource);
        try {
            // With auto-commit off, SQLite rolls back whatever the function leaves uncommitted
            // when the connection is closed in the finally block.
            connection.setAutoCommit(false);
            return function.execute(connection);
        } catch (SQLException e) {
            // Only SQLExceptions are wrapped here; a DatabaseException thrown by the function
            // passes through unchanged.
            throw wrap(e);
        } finally {
            close(connection);
        }
    }

    @Override
    protected void executeInConsole(@NotNull final StatementExecutionRequest request,
                                    @NotNull final DatabaseConsole console,
                                    @NotNull final ActionCallback callback,
                                    @NotNull final ProgressIndicator indicator) {
        final DataSource dataSource = request.getDataSource();
        assert dataSource instanceof JdbcDataSource;

        try {
            final Connection connection = openConnection((JdbcDataSource) dataSource);
            try {
                executeStatements(request, connection, console, indicator);
            } finally {
                close(connection);
            }
            // Reached only after every statement ran and the connection was closed.
            callback.setDone();
        } catch (DatabaseException e) {
            // A failing statement stops the remaining ones; the error is logged and handed to the
            // request, and the callback is then rejected below.
            getLogger().info(e.getMessage(), e.getCause());
            request.handleError(e);
        } finally {
            // Rejects the callback on any path that did not reach setDone, including runtime
            // exceptions that propagate past the catch.
            if (!callback.isDone()) {
                callback.setRejected();
            }
        }
    }

    @NotNull
    private static Logger getLogger() {
        return Logger.getInstance(JdbcDatabaseAccess.class);
    }

    @NotNull
    private static Connection openConnection(@NotNull final JdbcDataSource dataSource) throws DatabaseException {
        // the file must be there: the driver would create a missing one
        final SQLiteConfig config = new SQLiteConfig();
        config.resetOpenMode(SQLiteOpenMode.CREATE);
        try {
            // The URL is the driver's prefix followed by the file's path.
            return JDBC.createConnection(JDBC.PREFIX + dataSource.getLocalFilePath().getPath(), config.toProperties());
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    private static void close(@NotNull final Connection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            // A failed close is only logged, so it never hides the result or the exception of the
            // work before it.
            getLogger().info(e.getMessage(), e);
        }
    }

    @NotNull
    private static DatabaseException wrap(@NotNull final SQLException e) {
        // nullToEmpty keeps a SQLException without a message from giving the DatabaseException a
        // null message.
        return new DatabaseException(Strings.nullToEmpty(e.getMessage()), e);
    }

    private static void executeStatements(@NotNull final StatementExecutionRequest request,
                                          @NotNull final Connection connection,
                                          @NotNull final DatabaseConsole console,
                                          @NotNull final ProgressIndicator indicator)
            throws DatabaseException {
        // Numbers only the queries, from 1: for query, update, query, the two queries get ids 1
        // and 2 and the update gets none.
        int queryId = 0;
        for (SqliteStatement statement : request.getStatements()) {
            final StatementExecutor<Connection> executor;
            if (Statements.isQuery(statement)) {
                executor = new JdbcQueryExecutor(statement,
                        request.getOffset(),
                        request.getViewer(),
                        ++queryId);
            } else {
                executor = new JdbcUpdateExecutor(statement);
            }
            executor.execute(connection, console, indicator);
        }
    }
}
