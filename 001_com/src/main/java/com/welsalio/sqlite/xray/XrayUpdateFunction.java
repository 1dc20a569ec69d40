/*
 * Changes one column of one row through an Xray connection. The UPDATE text is built from the
 * edited column and the column data the result holds for it. The arguments are encoded from a copy
 * of the row that carries the new value, with the edited column first and then the result's column
 * data. The cached row is changed only after the response reports a non-negative update count, so
 * a failed update leaves it as it was. As in the insert path, non-database failures are wrapped
 * with the statement text.
 */
package com.welsalio.sqlite.xray;

import com.google.common.collect.Lists;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.StatementBuilder;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.util.Statements;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.ExecuteUpdateOrDeleteRequest;
import com.welsalio.sqlite.xray.protocol.response.ExecuteUpdateResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XrayUpdateFunction extends DatabaseAccess.Function<XrayConnection, Void> 
{
    final XrayQueryResult result;

    final Column column;

    final Row row;

    /**
     * New value for the column; it is written into the cached row only once the update succeeds.
     */
    final Object value;

    final XrayDataSource xrayDataSource;

    XrayUpdateFunction(
        XrayQueryResult xrayQueryResult, DataSource dataSource, Column c,
        Row r, Object val, XrayDataSource source)
    {
        super(dataSource);

        this.result = xrayQueryResult;
        this.column = c;
        this.row = r;
        this.value = val;
        this.xrayDataSource = source;
    }

    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection connection)
        throws DatabaseException
    {
        // The edited column comes first, so its argument is encoded before those of the columns
        // added next. For example, editing column A with column data [B, C] gives arguments in the
        // order A, B, C.
        final List columns = Lists.newArrayList(new Column[] {
            column
        });

        List list1 = XrayQueryResult.getColumnData(result, column);
        columns.addAll(list1);
        final String stmt = StatementBuilder.update(column, list1);

        try
        {
            // The new value goes into a copy, so if the request fails the original row still holds
            // the old value.
            final Row row1 = row.createCopy();
            row1.values[column.index] = value;
            final XrayDataSource dataSource_ = this.xrayDataSource;

            ExecuteUpdateResponse executeupdateresponse = connection.sendRequest(
                    (FlatBufferBuilder builder) -> buildRequest(row1, columns, dataSource_, stmt, builder),
                    ExecuteUpdateResponse.class, 
                    (byte) 5
            );

            // A negative count means the update failed; the exception skips the row change below,
            // so the cached row is not modified.
            if (executeupdateresponse.updateCount() < 0)
                throw XrayQueryResult.createDatabaseException(stmt);
            // The cached row is updated only from here on, after the server has accepted the
            // change.
            Object obj = Statements.getValueToUpdate(value);

            // Binary values are kept in the form that was written
            if (obj instanceof byte[])
                row.values[column.index] = obj;
            else
                row.values[column.index] = value;
        }
        catch (Exception exception)
        {
            // Rethrows database exceptions as they are, so only other exceptions get wrapped with
            // the statement.
            if (exception instanceof DatabaseException)
                throw (DatabaseException) exception;
            throw DatabaseException.wrap(exception, stmt);
        }
        return null;
    }

    /**
     * Same building order as the insert request: the args vector and the strings are created
     * first, then the table is filled and closed. The returned RequestInfo is tagged with 6.
     */
    private static RequestInfo buildRequest(
        final Row row,
        final List columns,
        final XrayDataSource dataSource,
        final String stmt,
        FlatBufferBuilder builder)
    {
        // Encodes one argument from the copied row for each column in the list, so the new value
        // sits in the first position.
        int args = ExecuteUpdateOrDeleteRequest.createArgsVector(builder, ArgumentEncoder.encodeArguments(builder, row, columns));
        int databaseName = builder.createString(dataSource.getDatabaseName());
        int statement = builder.createString(stmt);
        ExecuteUpdateOrDeleteRequest.startExecuteUpdateOrDeleteRequest(builder);
        ExecuteUpdateOrDeleteRequest.addArgs(builder, args);
        ExecuteUpdateOrDeleteRequest.addDatabaseName(builder, databaseName);
        ExecuteUpdateOrDeleteRequest.addStatement(builder, statement);
        return new RequestInfo(
            ExecuteUpdateOrDeleteRequest.endExecuteUpdateOrDeleteRequest(builder),
            (byte) 6);
    }

}
