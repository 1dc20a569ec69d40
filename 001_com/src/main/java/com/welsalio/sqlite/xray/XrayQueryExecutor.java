/*
 * Runs a SQL statement over an Xray connection. query builds an execute-query request from the
 * data source's database name and the statement text, sends it with type tag 4, and turns the
 * typed response into a QueryResult using the executor's mode, fetch size and the viewer's page
 * size. The request is encoded in the buildRequest callback with the FlatBufferBuilder the
 * connection passes in. Failures while building the result are rethrown as DatabaseException with
 * the query text.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.sql.QueryExecutor;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Stopwatch;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.ExecuteQueryRequest;
import com.welsalio.sqlite.xray.protocol.response.ExecuteQueryResponse;

import org.jetbrains.annotations.NotNull;

/**
 * Executes query.
 */
public class XrayQueryExecutor extends QueryExecutor<XrayConnection> {


    public XrayQueryExecutor(@NotNull final SqliteStatement statement, final int mode,
                             @NotNull final QueryResultViewer viewer, final int queryIndex) {
        super(statement, mode, viewer, queryIndex);
    }

    @Override
    protected @NotNull QueryResult query(@NotNull final XrayConnection connection,
                                         @NotNull final DatabaseConsole console,
                                         @NotNull final Stopwatch stopwatch) throws DatabaseException {
        DataSource dataSource = console.getDataSource();
        // The cast below depends on this. If assertions are off and the console holds another
        // non-null source type, the cast throws ClassCastException.
        assert dataSource instanceof XrayDataSource;

        XrayDataSource xrayDataSource = (XrayDataSource) dataSource;
        String query = getText();
        // 4 is the type tag of the execute-query messages
        ExecuteQueryResponse response = connection.sendRequest(
                builder -> buildRequest(dataSource, query, builder),
                ExecuteQueryResponse.class,
                (byte) 4);

        QueryResult queryResult;
        try {
            queryResult = XrayQueryResult.createFromResponse(
                    response,
                    getMode(),
                    getText(),
                    getFetchSize(),
                    getViewer().getPageSize(),
                    getStatement(),
                    xrayDataSource,
                    console);
        } catch (final Throwable e) {
            // Any Throwable raised while converting the response, including Errors, becomes a
            // DatabaseException carrying the statement text. Failures inside sendRequest are
            // outside this try and propagate unchanged.
            DatabaseException msg = DatabaseException.wrap(e, getText());
            throw msg;
        }
        return queryResult;
    }

    private static RequestInfo buildRequest(DataSource dataSource, String query, FlatBufferBuilder builder) {
        // FlatBuffers needs both strings created before the table is started, because nested
        // objects cannot be built while a table is open.
        final int databaseName = builder.createString(dataSource.getDatabaseName());
        final int queryVector = builder.createString(query);

        ExecuteQueryRequest.startExecuteQueryRequest(builder);
        ExecuteQueryRequest.addDatabaseName(builder, databaseName);
        ExecuteQueryRequest.addQuery(builder, queryVector);
        // The returned table offset is paired in RequestInfo with the same tag 4 that query passes
        // to sendRequest.
        final int offset = ExecuteQueryRequest.endExecuteQueryRequest(builder);

        return new RequestInfo(offset, (byte) 4);
    }
}
