/*
 * Inserts one row through an Xray connection. The INSERT text is built from the result's query
 * text and the column list. The connection is then sent a request made of the database name, that
 * statement and the row's values encoded for those columns. The request is encoded by a lambda
 * only when the connection supplies a FlatBufferBuilder. A negative update count from the response
 * becomes a DatabaseException, and any other failure is wrapped together with the statement text.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.StatementBuilder;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.ExecuteInsertRequest;
import com.welsalio.sqlite.xray.protocol.response.ExecuteUpdateResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XrayInsertFunction extends DatabaseAccess.Function<XrayConnection, Void> {

    // Assertions follow the setting of the query result class this function works for
    private static final boolean ASSERTIONS_DISABLED = !XrayQueryResult.class.desiredAssertionStatus();

    /**
     * Query result whose query text names the target of the INSERT.
     */
    final XrayQueryResult result;

    /**
     * Columns whose values from the row become the statement arguments, in this order.
     */
    final List columns;

    final Row row;

    final XrayDataSource xrayDataSource;

    XrayInsertFunction(XrayQueryResult xrayQueryResult, DataSource dataSource, List list, Row row, XrayDataSource xrayDataSource)
    {
        super(dataSource);

        this.result = xrayQueryResult;
        this.columns = list;
        this.row = row;
        this.xrayDataSource = xrayDataSource;
    }

    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection connection)
        throws DatabaseException
    {
        // The assertion just below requires a non-null query text, and only checks it when
        // assertions are enabled for XrayQueryResult.
        String s = XrayQueryResult.getQueryText(result);

        if (!ASSERTIONS_DISABLED && s == null)
            throw new AssertionError();
        final String stmt_ = StatementBuilder.insert(s, columns);

        try
        {
            // Copies the fields into locals so that the lambda captures only these values and not
            // this function object.
            final Row row_ = row;
            final List columns_ = columns;
            final XrayDataSource dataSource_ = this.xrayDataSource;
            ExecuteUpdateResponse executeupdateresponse = connection.sendRequest(
                (FlatBufferBuilder builder) -> buildRequest(row_, columns_, dataSource_, stmt_, builder),
                ExecuteUpdateResponse.class,
                (byte) 5
            );

            // A negative count means the insert failed, so it is reported as a database exception
            // built from the statement.
            if (executeupdateresponse.updateCount() < 0)
                throw XrayQueryResult.createDatabaseException(stmt_);
            return null;
        }
        catch (Exception exception)
        {
            // Database exceptions, including the one thrown for a negative count, are rethrown
            // unchanged so they are not wrapped twice.
            if (exception instanceof DatabaseException)
                throw (DatabaseException) exception;
            throw DatabaseException.wrap(exception, stmt_);
        }
    }

    /**
     * Fills the builder with one insert request and returns the finished table's offset tagged
     * with 5. The vector and strings are created before startExecuteInsertRequest, because
     * FlatBuffers cannot build them while a table is open.
     */
    private static RequestInfo buildRequest(
        @NotNull final Row row,
        @NotNull final List columns,
        final XrayDataSource dataSource,
        final String stmt,
        FlatBufferBuilder builder)
    {
        // Encodes one argument per listed column from the row's values and gathers them into the
        // request's args vector.
        int args = ExecuteInsertRequest.createArgsVector(builder, ArgumentEncoder.encodeArguments(builder, row, columns));
        int databaseName = builder.createString(dataSource.getDatabaseName());
        int statement = builder.createString(stmt);
        ExecuteInsertRequest.startExecuteInsertRequest(builder);
        ExecuteInsertRequest.addDatabaseName(builder, databaseName);
        ExecuteInsertRequest.addStatement(builder, statement);
        ExecuteInsertRequest.addArgs(builder, args);
        return new RequestInfo(
            ExecuteInsertRequest.endExecuteInsertRequest(builder),
            (byte) 5);
    }
}
