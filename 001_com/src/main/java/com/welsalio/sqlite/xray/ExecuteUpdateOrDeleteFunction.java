/*
 * Runs one update or delete statement over an Xray connection. execute sends a FlatBuffer request
 * whose body buildRequest writes, then reads an ExecuteUpdateResponse and treats a negative update
 * count as failure. The encoded arguments come from both the row and the argument list, next to
 * the database name and statement text. Any exception that is not already a DatabaseException is
 * wrapped together with the statement.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.ExecuteUpdateOrDeleteRequest;
import com.welsalio.sqlite.xray.protocol.response.ExecuteUpdateResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ExecuteUpdateOrDeleteFunction extends DatabaseAccess.Function<XrayConnection, Void> {

    final XrayQueryResult result;
    final Row row;
    final List args;
    final XrayDataSource xrayDataSource;
    final String statement;

    ExecuteUpdateOrDeleteFunction(XrayQueryResult result, DataSource dataSource, Row row, List args, XrayDataSource xrayDataSource, String statement) {
        super(dataSource);
        this.result = result;
        this.row = row;
        this.args = args;
        this.xrayDataSource = xrayDataSource;
        this.statement = statement;
    }
    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection db) throws DatabaseException {
        try {
            // sendRequest gets a callback that fills its builder, the expected response class and
            // the type byte 5.
            final ExecuteUpdateResponse response = db.sendRequest((requestBuilder) -> {
                return buildRequest(this.row, this.args, this.xrayDataSource, this.statement, requestBuilder);
            }, ExecuteUpdateResponse.class, (byte) 5);
            // Only a negative count counts as an error; zero affected rows is still accepted.
            if (response.updateCount() < 0) {
                throw XrayQueryResult.createDatabaseException(statement);
            }
            return null;
        } catch (Exception e) {
            // Database errors pass through; anything else is wrapped together with the statement
            if (e instanceof DatabaseException) {
                throw (DatabaseException) e;
            }
            throw DatabaseException.wrap(e, statement);
        }
    }
    private static RequestInfo buildRequest(@NotNull Row row, @NotNull List args, XrayDataSource xrayDataSource, @NotNull String statement, FlatBufferBuilder requestBuilder) {
        // The vector and both strings are created before startExecuteUpdateOrDeleteRequest because
        // FlatBuffers does not allow building other objects while a table is open.
        final int argsOffset = ExecuteUpdateOrDeleteRequest.createArgsVector(requestBuilder, ArgumentEncoder.encodeArguments(requestBuilder, row, args));
        final int dbNameOffset = requestBuilder.createString(xrayDataSource.getDatabaseName());
        final int statementOffset = requestBuilder.createString(statement);
        ExecuteUpdateOrDeleteRequest.startExecuteUpdateOrDeleteRequest(requestBuilder);
        ExecuteUpdateOrDeleteRequest.addDatabaseName(requestBuilder, dbNameOffset);
        ExecuteUpdateOrDeleteRequest.addStatement(requestBuilder, statementOffset);
        ExecuteUpdateOrDeleteRequest.addArgs(requestBuilder, argsOffset);
        // The offset of the finished table is returned together with the byte 6 in a RequestInfo.
        return new RequestInfo(ExecuteUpdateOrDeleteRequest.endExecuteUpdateOrDeleteRequest(requestBuilder), (byte) 6);
    }
}
