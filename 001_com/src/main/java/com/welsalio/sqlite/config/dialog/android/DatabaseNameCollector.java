/*
 * Sends a get-databases request over an Xray connection and appends to a caller-supplied list
 * builder the names of application databases reported for the data source's package. As a
 * DatabaseAccess Function, execute returns nothing, so results leave only through that shared
 * builder.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess.Function;
import com.welsalio.sqlite.util.Databases;
import com.welsalio.sqlite.xray.RequestInfo;
import com.welsalio.sqlite.xray.XrayConnection;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.GetDatabasesRequest;
import com.welsalio.sqlite.xray.protocol.response.GetDatabasesResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DatabaseNameCollector extends Function<XrayConnection, Void> {
    /**
     * Source of the package name that each response is checked against.
     */
    final XrayDataSource dataSource2;
    /**
     * Owned by the caller: execute only appends, so the caller builds the list once the call has
     * run.
     */
    final ImmutableList.Builder<String> names;

    DatabaseNameCollector(DataSource dataSource, XrayDataSource dataSource1, ImmutableList.Builder<String> builder) {
        super(dataSource);
        this.dataSource2 = dataSource1;
        this.names = builder;
    }

    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection connection) throws DatabaseException {
        // The request body comes from createRequest, and the reply is parsed as a
        // GetDatabasesResponse.
        GetDatabasesResponse response =
                connection.sendRequest(
                        DatabaseNameCollector::createRequest,
                        GetDatabasesResponse.class,
                        (byte) 6);

        // A reply for a different package adds nothing, and the call still ends normally.
        if (this.dataSource2.getState().getPackageName().equals(response.packageName())) {
            for (int i = 0, l = response.databaseNamesLength(); i < l; i++) {
                String databaseName = response.databaseNames(i);
                // Names rejected by Databases.isApplicationDatabase are dropped, so even a
                // matching package may add no names.
                if (Databases.isApplicationDatabase(databaseName)) {
                    names.add(databaseName);
                }
            }
        }

        return null;
    }

    /**
     * Builds an empty GetDatabasesRequest table and returns its offset with the tag that goes with
     * it.
     */
    private static RequestInfo createRequest(FlatBufferBuilder builder) {
        GetDatabasesRequest.startGetDatabasesRequest(builder);
        int offset = GetDatabasesRequest.endGetDatabasesRequest(builder);

        return new RequestInfo(offset, (byte) 7);
    }
}
