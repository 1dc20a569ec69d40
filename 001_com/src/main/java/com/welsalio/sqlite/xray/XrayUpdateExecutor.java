/*
 * Runs a parsed statement that changes data over an Xray connection and returns the affected row
 * count. executeUpdate takes the statement text, picks an insert or an update-or-delete request
 * builder, and passes it as a lambda to connection.sendRequest, which supplies the
 * FlatBufferBuilder and decodes the reply as ExecuteUpdateResponse. Each builder serializes the
 * database name, the statement text and an empty argument vector, then returns the table offset
 * with a type tag in a RequestInfo.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.UpdateExecutor;
import com.welsalio.sqlite.util.Statements;
import com.welsalio.sqlite.util.Stopwatch;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.ExecuteInsertRequest;
import com.welsalio.sqlite.xray.protocol.request.ExecuteUpdateOrDeleteRequest;
import com.welsalio.sqlite.xray.protocol.response.ExecuteUpdateResponse;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

public class XrayUpdateExecutor extends UpdateExecutor<XrayConnection> {
    public XrayUpdateExecutor(@NotNull final SqliteStatement root) {
        super(root);
    }

    @Override
    protected int executeUpdate(@NotNull XrayConnection connection, @NotNull DataSource charSource, @NotNull Stopwatch stopwatch) throws DatabaseException {
        final String sql = getText();
        final ExecuteUpdateResponse response;
        // Only statements recognized as inserts get the insert request table; every other
        // statement, including UPDATE and DELETE, goes through the update-or-delete table.
        if (Statements.isInsert(getStatement())) {
            response = connection.sendRequest(builder -> buildInsertRequest(charSource, sql, builder), ExecuteUpdateResponse.class, (byte) 5);
        } else {
            response = connection.sendRequest(builder -> buildUpdateRequest(charSource, sql, builder), ExecuteUpdateResponse.class, (byte) 5);
        }
        // The affected-row count is read straight from the decoded response, with no further
        // checks here.
        return response.updateCount();
    }

    /**
     * No bound parameters are ever sent, so the args field is always an empty int vector.
     */
    private static int createEmptyArgs(@NotNull final FlatBufferBuilder builder) {
        return ExecuteInsertRequest.createArgsVector(builder, ArrayUtil.EMPTY_INT_ARRAY);
    }

    private static RequestInfo buildUpdateRequest(@NotNull DataSource dataSource, String query, FlatBufferBuilder builder) {
        // Strings and vectors are created before the table is started because FlatBuffers does not
        // allow nested objects to be built while a table is open.
        final int args = createEmptyArgs(builder);
        final int databaseName = builder.createString(dataSource.getDatabaseName());
        final int statement = builder.createString(query);

        ExecuteUpdateOrDeleteRequest.startExecuteUpdateOrDeleteRequest(builder);
        ExecuteUpdateOrDeleteRequest.addDatabaseName(builder, databaseName);
        ExecuteUpdateOrDeleteRequest.addStatement(builder, statement);
        // the args slot is written through the insert request's accessor
        ExecuteInsertRequest.addArgs(builder, args);
        final int offset = ExecuteUpdateOrDeleteRequest.endExecuteUpdateOrDeleteRequest(builder);
        // The offset marks the finished table in the buffer, and the tag differs from the one the
        // insert builder returns.
        return new RequestInfo(offset, (byte) 6);
    }

    private static RequestInfo buildInsertRequest(@NotNull DataSource dataSource, String query, FlatBufferBuilder builder) {
        final int args = createEmptyArgs(builder);
        final int databaseName = builder.createString(dataSource.getDatabaseName());
        final int statement = builder.createString(query);
        // Follows the same order as the update builder: nested values first, then the table
        // fields.
        ExecuteInsertRequest.startExecuteInsertRequest(builder);
        ExecuteInsertRequest.addDatabaseName(builder, databaseName);
        ExecuteInsertRequest.addStatement(builder, statement);
        ExecuteInsertRequest.addArgs(builder, args);
        final int offset = ExecuteInsertRequest.endExecuteInsertRequest(builder);
        return new RequestInfo(offset, (byte) 5);
    }
}
