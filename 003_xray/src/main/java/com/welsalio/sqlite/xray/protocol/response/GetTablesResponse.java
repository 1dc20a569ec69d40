/*
 * Lists a database's tables and views as a vector of TableInfo tables in slot 0. Every TableInfo
 * is ended first, which checks that its name and type are set. Their offsets are then packed by
 * createTablesVector, and the vector offset is passed to createGetTablesResponse. Readers walk
 * tables(j) for j below tablesLength().
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The tables and views of a database.
 */
@SuppressWarnings("unused")
public final class GetTablesResponse extends Table {
    public static GetTablesResponse getRootAsGetTablesResponse(ByteBuffer _bb) { return getRootAsGetTablesResponse(_bb, new GetTablesResponse()); }
    public static GetTablesResponse getRootAsGetTablesResponse(ByteBuffer _bb, GetTablesResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetTablesResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public TableInfo tables(int j) { return tables(new TableInfo(), j); }
    /**
     * Re-points obj at the j-th TableInfo by following the 4-byte offset at j * 4; the
     * one-argument tables(j) allocates a new TableInfo on each call instead.
     */
    public TableInfo tables(TableInfo obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int tablesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

    public static int createGetTablesResponse(FlatBufferBuilder builder,
                                              int tablesOffset) {
        builder.startObject(1);
        GetTablesResponse.addTables(builder, tablesOffset);
        return GetTablesResponse.endGetTablesResponse(builder);
    }

    public static void startGetTablesResponse(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addTables(FlatBufferBuilder builder, int tablesOffset) { builder.addOffset(0, tablesOffset, 0); }
    /**
     * Adds offsets last to first so data[0] ends up as element 0; every entry must be the offset
     * of a TableInfo already ended in this builder.
     */
    public static int createTablesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startTablesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endGetTablesResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
