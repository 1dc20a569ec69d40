package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.sql.QueryExecutor;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Stopwatch;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a query on a JDBC connection and reads the page of its rows the viewer asks for.
 */
public class JdbcQueryExecutor extends QueryExecutor<Connection> {

    /**
     * @param offset     offset of the first row of the page; {@link Integer#MAX_VALUE} asks for the last page
     * @param queryIndex index of the query among the statements of its request
     */
    public JdbcQueryExecutor(@NotNull final SqliteStatement statement, final int offset,
                             @NotNull final QueryResultViewer viewer, final int queryIndex) {
        super(statement, offset, viewer, queryIndex);
    }

    @NotNull
    @Override
    protected QueryResult query(@NotNull final Connection connection,
                                @NotNull final DatabaseConsole console,
                                @NotNull final Stopwatch stopwatch) throws DatabaseException {
        final String sql = getText();
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            final QueryResult result = JdbcQueryResult.create(
                    console.getDataSource(),
                    new JdbcResultExtractor(resultSet, connection.getMetaData()),
                    getFetchSize(),
                    sql,
                    getMode(),
                    getViewer().getPageSize(),
                    getStatement());
            stopwatch.stop();

            return result;
        } catch (Throwable e) {
            throw DatabaseException.wrap(e, sql);
        }
    }
}
