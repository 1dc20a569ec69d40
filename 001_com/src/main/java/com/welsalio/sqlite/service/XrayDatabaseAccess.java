/*
 * Runs database work against an XrayDataSource by creating an XrayDevice for that source, opening
 * a new XrayConnection, doing the work, then closing the connection and calling removeForward on
 * the device. execute applies a caller-supplied Function and returns its result. executeInConsole
 * runs each statement of a request through a query or update executor that writes to a console,
 * and reports the outcome through an ActionCallback. Both paths get a fresh device and connection
 * per call and tear them down in nested finally blocks: connection first, device second.
 */
package com.welsalio.sqlite.service;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.sql.StatementExecutor;
import com.welsalio.sqlite.util.Statements;
import com.welsalio.sqlite.xray.XrayConnection;
import com.welsalio.sqlite.xray.XrayDevice;
import com.welsalio.sqlite.xray.XrayQueryExecutor;
import com.welsalio.sqlite.xray.XrayUpdateExecutor;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XrayDatabaseAccess extends DatabaseAccess<XrayConnection> {

    /**
     * Looks up the single instance registered as a project-level service.
     */
    @NotNull
    public static XrayDatabaseAccess getInstance(@NotNull final Project project) {
        return ServiceManager.getService(project, XrayDatabaseAccess.class);
    }
    /**
     * Both factories are used on every call and nothing they produce is cached between calls.
     */
    @NotNull
    private final XrayConnection.Factory connectionFactory;
    @NotNull
    private final XrayDevice.Factory deviceFactory;

    public XrayDatabaseAccess(@NotNull final Project project) {
        this(project, new XrayConnection.Factory(), new XrayDevice.Factory());
    }

    /**
     * Takes the factories as arguments so callers can supply their own; the one-argument
     * constructor passes new default factories.
     */
    public XrayDatabaseAccess(@NotNull final Project project,
                              @NotNull final XrayConnection.Factory connectionFactory,
                              @NotNull final XrayDevice.Factory deviceFactory) {
        super(project);
        this.connectionFactory = connectionFactory;
        this.deviceFactory = deviceFactory;
    }

    /**
     * The function's data source must be an XrayDataSource. The assert only runs when assertions
     * are enabled; otherwise a wrong type fails at the cast with ClassCastException.
     */
    @Nullable
    @Override
    public <T> T execute(@NotNull final Function<XrayConnection, T> function)
            throws DatabaseException {
        final DataSource dataSource = function.getDataSource();
        assert dataSource instanceof XrayDataSource;
        final XrayDataSource xrayDataSource = (XrayDataSource) dataSource;

        // The device is created before the connection, so removeForward still runs if opening the
        // connection throws.
        final XrayDevice dataSourceDevice = deviceFactory.createNew(xrayDataSource);
        try {
            final XrayConnection connection = connectionFactory.createNewConnection();
            try {
                return function.execute(connection);
            } finally {
                connection.close();
            }
        } finally {
            dataSourceDevice.removeForward();
        }
    }

    /**
     * The callback is set done only after every statement succeeds. A DatabaseException is logged
     * and passed to request.handleError. The finally block rejects the callback on that path and
     * also when an unchecked exception escapes.
     */
    @Override
    protected void executeInConsole(@NotNull final StatementExecutionRequest request,
                                    @NotNull final DatabaseConsole console,
                                    @NotNull final ActionCallback callback,
                                    @NotNull final ProgressIndicator indicator) {
        final DataSource dataSource = request.getDataSource();
        assert dataSource instanceof XrayDataSource;

        final XrayDataSource xrayDataSource = (XrayDataSource) dataSource;
        try {
            executeForSource(request, xrayDataSource, console, indicator);
            callback.setDone();
        } catch (DatabaseException e) {
            getLogger().info(e.getMessage(), e.getCause());
            request.handleError(e);
        } finally {
            if (!callback.isDone()) {
                callback.setRejected();
            }
        }
    }

    /**
     * Fetches the logger on each call instead of holding it in a static field.
     */
    @NotNull
    private static Logger getLogger() {
        return Logger.getInstance(XrayDatabaseAccess.class);
    }

    /**
     * Uses the same device and connection lifecycle as execute, but lets DatabaseException
     * propagate to executeInConsole.
     */
    private void executeForSource(@NotNull final StatementExecutionRequest request,
                                  @NotNull final XrayDataSource xrayDataSource,
                                  @NotNull final DatabaseConsole console,
                                  @NotNull final ProgressIndicator indicator)
            throws DatabaseException {
        final XrayDevice dataSourceDevice = deviceFactory.createNew(xrayDataSource);
        try {
            final XrayConnection connection = connectionFactory.createNewConnection();
            try {
                executeStatements(request, connection, console, indicator);
            } finally {
                connection.close();
            }
        } finally {
            dataSourceDevice.removeForward();
        }
    }

    /**
     * All statements share one connection and run in order. The first executor that throws stops
     * the loop, so later statements never run.
     */
    private void executeStatements(@NotNull final StatementExecutionRequest request,
                                   @NotNull final XrayConnection connection,
                                   @NotNull final DatabaseConsole console,
                                   @NotNull final ProgressIndicator indicator)
            throws DatabaseException {
        // Only queries advance this counter, and the prefix increment makes the first id 1. For
        // example, a query, an update and a query get ids 1 and 2.
        int queryId = 0;
        final Iterable<SqliteStatement> statements = request.getStatements();
        for (SqliteStatement statement : statements) {
            final StatementExecutor executor;
            if (Statements.isQuery(statement)) {
                executor = new XrayQueryExecutor(statement,
                        request.getOffset(),
                        request.getViewer(),
                        ++queryId);
            } else {
                executor = new XrayUpdateExecutor(statement);
            }
            executor.execute(connection, console, indicator);
        }
    }
}
