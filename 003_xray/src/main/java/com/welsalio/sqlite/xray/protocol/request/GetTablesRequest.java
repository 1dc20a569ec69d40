/*
 * Holds a request for the tables of one database: a single-field FlatBuffers table with the
 * database name string at vtable slot 4. It is read through getRootAsGetTablesRequest and written
 * through createGetTablesRequest.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request that gets a list of tables and their info of a database.
 */
@SuppressWarnings("unused")
public final class GetTablesRequest extends Table {
    public static GetTablesRequest getRootAsGetTablesRequest(ByteBuffer _bb) { return getRootAsGetTablesRequest(_bb, new GetTablesRequest()); }
    /**
     * Forces little-endian order and adds the root uoffset to the current position, so the wrapper
     * starts at the absolute table start even when the buffer does not begin at 0.
     */
    public static GetTablesRequest getRootAsGetTablesRequest(ByteBuffer _bb, GetTablesRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetTablesRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String databaseName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer databaseNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

    public static int createGetTablesRequest(FlatBufferBuilder builder,
                                             int databaseNameOffset) {
        // startObject(1) reserves room for exactly one field. Field index 0 becomes vtable offset
        // 4, which is the slot databaseName reads.
        builder.startObject(1);
        GetTablesRequest.addDatabaseName(builder, databaseNameOffset);
        return GetTablesRequest.endGetTablesRequest(builder);
    }

    public static void startGetTablesRequest(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addDatabaseName(FlatBufferBuilder builder, int databaseNameOffset) { builder.addOffset(0, databaseNameOffset, 0); }
    /**
     * The database name must be added before ending, since required rejects a table without it.
     */
    public static int endGetTablesRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        builder.required(o, 4);  // database_name
        return o;
    }
}
