/*
 * Wraps a query run on an Xray data source in the shared QueryResult model and sends grid edits
 * back through the data source's access object, one function object per change. createFromResponse
 * fills a result from an ExecuteQueryResponse by way of an XrayResultExtractor, while empty gives
 * one with no data. Inserts, cell updates and deletes each hand this result and the data source to
 * their function. Package-level static helpers expose the table name, the columns other than a
 * given one, and a DatabaseException carrying a message.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.sql.DataExtractor;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.StatementBuilder;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.xray.protocol.response.ExecuteQueryResponse;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result of a query on an Xray data source; rows edited in the grid are written back through the app's server.
 */
public class XrayQueryResult extends QueryResult {

    /**
     * The same object the superclass gets as its data source, held with its Xray type so the write
     * methods can call getAccess() on it without a cast.
     */
    @NotNull
    private final XrayDataSource xrayDataSource;

    private XrayQueryResult(@NotNull final XrayDataSource dataSource) {
        super(dataSource);
        this.xrayDataSource = dataSource;
    }

    /**
     * Declares Throwable because the superclass constructor it delegates to does, so
     * createFromResponse has to pass it on as well.
     */
    private XrayQueryResult(@NotNull final XrayDataSource dataSource,
                            @NotNull final DataExtractor extractor,
                            final int queryIndex,
                            @NotNull final String query,
                            final int pageStart,
                            final int pageLength,
                            @NotNull final SqliteStatement statement) throws Throwable {
        super(dataSource, extractor, queryIndex, query, pageStart, pageLength, statement);
        this.xrayDataSource = dataSource;
    }

    @NotNull
    public static XrayQueryResult empty(@NotNull final XrayDataSource dataSource) {
        return new XrayQueryResult(dataSource);
    }

    /**
     * The executor hands its offset as "mode" and its query index as "fetch size".
     */
    @NotNull
    static QueryResult createFromResponse(@NotNull final ExecuteQueryResponse response,
                                          final int pageStart,
                                          @NotNull final String query,
                                          final int queryIndex,
                                          final int pageLength,
                                          @NotNull final SqliteStatement statement,
                                          @NotNull final XrayDataSource dataSource,
                                          @Nullable final DatabaseConsole console) throws Throwable {
        // The console is nullable here and goes to the extractor unchanged.
        final XrayResultExtractor extractor = new XrayResultExtractor(response, statement, dataSource, console);
        return new XrayQueryResult(dataSource, extractor, queryIndex, query, pageStart, pageLength, statement);
    }

    /**
     * The given text only becomes the exception message; nothing is run.
     */
    @NotNull
    static DatabaseException createDatabaseException(@NotNull final String statement) {
        return new DatabaseException(statement);
    }

    @NotNull
    static List<Column> getColumnData(@NotNull final XrayQueryResult result, @NotNull final Column column) {
        return result.columnsExcept(column);
    }

    /**
     * The table the rows are written to.
     */
    @Nullable
    static String getQueryText(@NotNull final XrayQueryResult result) {
        return result.getTableName();
    }

    @Override
    protected void insertRow(@NotNull final Row row, @NotNull final List<Column> columns) throws DatabaseException {
        // The insert is not done on the result itself: an XrayInsertFunction carrying this result,
        // the columns and the row goes through the data source's access object.
        xrayDataSource.getAccess().execute(
                new XrayInsertFunction(this, xrayDataSource, columns, row, xrayDataSource));
    }

    @Override
    protected void updateCell(@NotNull final Row row, @NotNull final Column column, @Nullable final Object object)
            throws DatabaseException {
        xrayDataSource.getAccess().execute(
                new XrayUpdateFunction(this, xrayDataSource, column, row, object, xrayDataSource));
    }

    @Override
    protected void deleteRows(@NotNull final Collection<Row> rows) throws DatabaseException {
        final List<Column> keyColumns = getKeyColumns();
        // Built once from the table name and the key columns, so every row below reuses the same
        // statement and only the row handed to each function differs.
        final String statement = StatementBuilder.delete(getTableName(), keyColumns);
        // One execute call per row; an empty collection sends nothing, and if a call throws, the
        // rows after it are skipped while those before it have already been sent.
        for (Row row : rows) {
            xrayDataSource.getAccess().execute(new ExecuteUpdateOrDeleteFunction(
                    this, xrayDataSource, row, keyColumns, xrayDataSource, statement));
        }
    }
}
