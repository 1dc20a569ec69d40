/*
 * Loads the columns of one table from the Xray server in the app and appends a ColumnNode for each
 * column to a caller-supplied list. The function runs against an XrayConnection for the given Xray
 * data source. execute builds a GetColumnsRequest naming the database and table, sends it, and
 * converts each ColumnInfo of the response into a node. The result is returned only through the
 * list; execute itself returns null.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Strings;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.xray.RequestInfo;
import com.welsalio.sqlite.xray.XrayConnection;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.GetColumnsRequest;
import com.welsalio.sqlite.xray.protocol.request.RequestTypes;
import com.welsalio.sqlite.xray.protocol.response.ColumnInfo;
import com.welsalio.sqlite.xray.protocol.response.GetColumnsResponse;
import com.welsalio.sqlite.xray.protocol.response.ResponseTypes;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the columns of a table from the Xray server in the app: sends a GetColumnsRequest and makes a node of each
 * column of the answer.
 */
class ColumnsLoader extends DatabaseAccess.Function<XrayConnection, Void> {

    final XrayTableNode tableNode;
    final DataSource databaseSource;
    /**
     * Output list, filled by execute; the caller reads it after the call completes.
     */
    final List columns;

    /**
     * Two sources are kept: the Xray one, passed to super, selects the connection, and
     * databaseSource names the database inside the request.
     */
    ColumnsLoader(XrayTableNode tableNode, XrayDataSource dataSource, DataSource databaseSource, List columns) {
        super(dataSource);
        this.tableNode = tableNode;
        this.databaseSource = databaseSource;
        this.columns = columns;
    }

    @Override
    @Nullable
    public Void execute(@NotNull XrayConnection connection) throws DatabaseException {
        // The builder callback writes the request payload, and the response is read as a
        // GetColumnsResponse tagged with the matching response type.
        GetColumnsResponse response = connection.sendRequest(
                builder -> buildRequest(databaseSource, tableNode.getName(), builder),
                GetColumnsResponse.class, ResponseTypes.GetColumnsResponse
        );
        int length = response.columnsLength();
        // Nodes are appended in response order, so the tree lists columns in the order the server
        // sent them.
        for (int i = 0; i < length; i++) {
            ColumnInfo columnInfo = response.columns(i);
            String foreignTable = columnInfo.foreignTable();
            // A null or empty foreign table means no foreign key. A present table with a null
            // foreign column gets an empty column name.
            ForeignKey foreignKey = Strings.isNullOrEmpty(foreignTable)
                    ? null
                    : new ForeignKey(foreignTable, Strings.nullToEmpty(columnInfo.foreignColumn()));
            // A primary key wins: a column that is both primary and foreign gets PRIMARY, yet it
            // still keeps its foreign key target node.
            KeyType keyType = columnInfo.primaryKey()
                    ? KeyType.PRIMARY
                    : foreignKey != null ? KeyType.FOREIGN : KeyType.NONE;
            // A null declared type becomes an empty string, so the descriptor shows no grey type
            // text for that column.
            columns.add(new ColumnNode(columnInfo.name(), Strings.nullToEmpty(columnInfo.type()), keyType,
                    columnInfo.nullable(), foreignKey, tableNode));
        }
        return null;
    }

    /**
     * Both strings are written before createGetColumnsRequest, because a FlatBuffers table may
     * only refer to objects already in the buffer.
     */
    private static RequestInfo buildRequest(DataSource dataSource, String tableName, FlatBufferBuilder builder) {
        int database = builder.createString(dataSource.getDatabaseName());
        int table = builder.createString(tableName);
        int payload = GetColumnsRequest.createGetColumnsRequest(builder, database, table);
        return new RequestInfo(payload, RequestTypes.GetColumnsRequest);
    }
}
