/*
 * Reads and builds a FlatBuffers table that names a database and a table within it, as strings at
 * vtable slots 4 and 6. A reader calls getRootAsGetColumnsRequest on the received buffer and then
 * the accessors. A writer creates both strings in the builder first, then calls
 * createGetColumnsRequest, or start, the add calls and end in that order.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Gets a list of columns and their info in a table
 */
@SuppressWarnings("unused")
public final class GetColumnsRequest extends Table {
    public static GetColumnsRequest getRootAsGetColumnsRequest(ByteBuffer _bb) { return getRootAsGetColumnsRequest(_bb, new GetColumnsRequest()); }
    public static GetColumnsRequest getRootAsGetColumnsRequest(ByteBuffer _bb, GetColumnsRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetColumnsRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String databaseName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer databaseNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String tableName() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    /**
     * Returns the table name's raw bytes as a buffer view with element size 1, or null when the
     * field is absent.
     */
    public ByteBuffer tableNameAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

    public static int createGetColumnsRequest(FlatBufferBuilder builder,
                                              int databaseNameOffset,
                                              int tableNameOffset) {
        builder.startObject(2);
        // The add calls may come in either order, because the first argument of addOffset picks
        // the slot. Index 1 maps to vtable offset 4 + 2·1 = 6 for the table name, and index 0 maps
        // to offset 4 for the database name.
        GetColumnsRequest.addTableName(builder, tableNameOffset);
        GetColumnsRequest.addDatabaseName(builder, databaseNameOffset);
        return GetColumnsRequest.endGetColumnsRequest(builder);
    }

    public static void startGetColumnsRequest(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addDatabaseName(FlatBufferBuilder builder, int databaseNameOffset) { builder.addOffset(0, databaseNameOffset, 0); }
    public static void addTableName(FlatBufferBuilder builder, int tableNameOffset) { builder.addOffset(1, tableNameOffset, 0); }
    /**
     * Both names must be added before this call, or required rejects the table; the returned
     * offset is what a parent object or finish takes.
     */
    public static int endGetColumnsRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        builder.required(o, 4);  // database_name
        builder.required(o, 6);  // table_name
        return o;
    }
}
