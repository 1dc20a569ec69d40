/*
 * Reads and builds a FlatBuffers table that holds two strings: a database name at vtable slot 4
 * and a query text at slot 6. A reader calls getRootAsExecuteQueryRequest on a received buffer and
 * then the accessors, which locate each field from that position. A writer first creates both
 * strings in the builder, then calls createExecuteQueryRequest, or start, the add calls and end in
 * that order.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ExecuteQueryRequest extends Table {
    public static ExecuteQueryRequest getRootAsExecuteQueryRequest(ByteBuffer _bb) { return getRootAsExecuteQueryRequest(_bb, new ExecuteQueryRequest()); }
    /**
     * The root uoffset stored at the buffer's current position counts from that position, so
     * adding position gives the absolute table start. The order is set to little endian because
     * FlatBuffers stores every scalar that way.
     */
    public static ExecuteQueryRequest getRootAsExecuteQueryRequest(ByteBuffer _bb, ExecuteQueryRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ExecuteQueryRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String databaseName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer databaseNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String query() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer queryAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

    public static int createExecuteQueryRequest(FlatBufferBuilder builder,
                                                int databaseNameOffset,
                                                int queryOffset) {
        builder.startObject(2);
        ExecuteQueryRequest.addQuery(builder, queryOffset);
        ExecuteQueryRequest.addDatabaseName(builder, databaseNameOffset);
        return ExecuteQueryRequest.endExecuteQueryRequest(builder);
    }

    public static void startExecuteQueryRequest(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addDatabaseName(FlatBufferBuilder builder, int databaseNameOffset) { builder.addOffset(0, databaseNameOffset, 0); }
    public static void addQuery(FlatBufferBuilder builder, int queryOffset) { builder.addOffset(1, queryOffset, 0); }
    /**
     * endObject returns the finished table's offset, and the required checks reject the table if
     * either string was never added.
     */
    public static int endExecuteQueryRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        builder.required(o, 4);  // database_name
        builder.required(o, 6);  // query
        return o;
    }
}
