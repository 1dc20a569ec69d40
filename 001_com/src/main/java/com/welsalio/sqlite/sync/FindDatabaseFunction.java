/*
 * Sends a find-database request over an Xray connection and returns the success flag of the reply.
 * execute hands sendRequest a lambda that fills the connection's FlatBufferBuilder through
 * buildFindDatabaseRequest with the name taken from dataSource6. It then decodes the reply as a
 * SuccessResponse. The base class receives the other data source.
 */
package com.welsalio.sqlite.sync;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.xray.RequestInfo;
import com.welsalio.sqlite.xray.XrayConnection;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.FindDatabaseRequest;
import com.welsalio.sqlite.xray.protocol.response.SuccessResponse;

import org.jetbrains.annotations.NotNull;

class FindDatabaseFunction extends DatabaseAccess.Function<XrayConnection, Boolean> {
    FindDatabaseFunction(DataSource dataSource, XrayDataSource dataSource6) {
        super(dataSource);
        this.dataSource6 = dataSource6;
    }

    @NotNull
    @Override
    public Boolean execute(@NotNull XrayConnection connection) throws DatabaseException {
        // Copies the field into a local variable that the request lambda captures.
        XrayDataSource dataSource = this.dataSource6;
        // The builder is supplied by the connection, so the request is encoded only when
        // sendRequest invokes the lambda.
        final SuccessResponse response = connection.sendRequest(
                builder -> buildFindDatabaseRequest(dataSource, builder),
                SuccessResponse.class,
                (byte) 1
        );

        return response.success();
    }

    private static RequestInfo buildFindDatabaseRequest(@NotNull XrayDataSource dataSource, FlatBufferBuilder builder) {
        // The name string is created before the table is started because FlatBuffers does not
        // allow nested objects to be created while a table is under construction.
        int databaseNameOffset = builder.createString(dataSource.getDatabaseName());
        FindDatabaseRequest.startFindDatabaseRequest(builder);
        FindDatabaseRequest.addDatabaseName(builder, databaseNameOffset);
        int requestOffset = FindDatabaseRequest.endFindDatabaseRequest(builder);

        // Pairs the finished table offset with the same byte value 1 that execute passes to
        // sendRequest.
        return new RequestInfo(requestOffset, (byte) 1);
    }

    final XrayDataSource dataSource6;

}
