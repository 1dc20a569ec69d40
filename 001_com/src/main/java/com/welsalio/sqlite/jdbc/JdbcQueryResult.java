/*
 * Holds one page of a query's rows read from a DataExtractor, and writes rows edited in the grid
 * back to the data source. The rows are read in the QueryResult constructor that create calls.
 * insertRow, updateCell and deleteRows each wrap their change in a function object and run it
 * through the data source's access.
 */
package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.DataExtractor;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.StatementBuilder;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The result of a query on a local SQLite file; rows edited in the grid are written back through JDBC.
 */
public class JdbcQueryResult extends QueryResult {

    /**
     * A result with no query behind it, given by empty.
     */
    private JdbcQueryResult(@NotNull final DataSource dataSource) {
        super(dataSource);
    }

    private JdbcQueryResult(@NotNull final DataSource dataSource,
                            @NotNull final DataExtractor extractor,
                            final int queryIndex,
                            @NotNull final String query,
                            final int pageStart,
                            final int pageLength,
                            @NotNull final SqliteStatement statement) throws Throwable {
        // The super constructor reads the page from the extractor, so building a result can fail
        // with any Throwable, which create passes on.
        super(dataSource, extractor, queryIndex, query, pageStart, pageLength, statement);
    }

    @NotNull
    public static JdbcQueryResult empty(@NotNull final DataSource dataSource) {
        return new JdbcQueryResult(dataSource);
    }

    /**
     * Reads one page of the rows the extractor gives: from {@code pageStart} on, or the last page when it is
     * {@link Integer#MAX_VALUE}.
     */
    @NotNull
    static JdbcQueryResult create(@NotNull final DataSource dataSource,
                                  @NotNull final DataExtractor extractor,
                                  final int queryIndex,
                                  @NotNull final String query,
                                  final int pageStart,
                                  final int pageLength,
                                  @NotNull final SqliteStatement statement) throws Throwable {
        return new JdbcQueryResult(dataSource, extractor, queryIndex, query, pageStart, pageLength, statement);
    }

    /**
     * The columns that pick out a row when its value in {@code column} changes.
     */
    @NotNull
    static List<Column> getColumnRows(@NotNull final JdbcQueryResult result, @NotNull final Column column) {
        // Every column of the result except the given one.
        return result.columnsExcept(column);
    }

    @Nullable
    @Override
    public String getTableName() {
        // Delegates to QueryResult; deleteRows uses the name as the target table of its statement.
        return super.getTableName();
    }

    @Override
    protected void insertRow(@NotNull final Row row, @NotNull final List<Column> columns) throws DatabaseException {
        // The insert runs through the data source's access, with the columns to write and the new
        // row.
        getDataSource().getAccess().execute(new InsertRowFunction(this, getDataSource(), columns, row));
    }

    @Override
    protected void updateCell(@NotNull final Row row, @NotNull final Column column, @Nullable final Object object)
            throws DatabaseException {
        // The new value may be null.
        getDataSource().getAccess().execute(new UpdateColumnFunction(this, getDataSource(), column, row, object));
    }

    @Override
    protected void deleteRows(@NotNull final Collection<Row> rows) throws DatabaseException {
        // The same keyColumns list goes to the statement builder and to DeleteRowsFunction, which
        // binds parameters in that list's order. Each key value therefore lands on its own
        // placeholder.
        final List<Column> keyColumns = getKeyColumns();
        final String statement = StatementBuilder.delete(getTableName(), keyColumns);
        getDataSource().getAccess().execute(new DeleteRowsFunction(getDataSource(), statement, keyColumns, rows));
    }
}
