/*
 * Lists a table's columns as a vector of ColumnInfo tables in slot 0. Each ColumnInfo is finished
 * first, their offsets go into createColumnsVector, and that vector's offset goes into
 * createGetColumnsResponse. Readers index from 0 to columnsLength() - 1, in the order given by
 * data[0] onward.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The columns of a table, in their order.
 */
@SuppressWarnings("unused")
public final class GetColumnsResponse extends Table {
    public static GetColumnsResponse getRootAsGetColumnsResponse(ByteBuffer _bb) { return getRootAsGetColumnsResponse(_bb, new GetColumnsResponse()); }
    public static GetColumnsResponse getRootAsGetColumnsResponse(ByteBuffer _bb, GetColumnsResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetColumnsResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public ColumnInfo columns(int j) { return columns(new ColumnInfo(), j); }
    /**
     * Element j is a 4-byte offset at j * 4 into the vector; __indirect turns it into the
     * ColumnInfo's position, which obj is re-pointed at; null when the vector was never written.
     */
    public ColumnInfo columns(ColumnInfo obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    /**
     * Returns 0 both for an absent vector and for an empty one.
     */
    public int columnsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

    public static int createGetColumnsResponse(FlatBufferBuilder builder,
                                               int columnsOffset) {
        builder.startObject(1);
        GetColumnsResponse.addColumns(builder, columnsOffset);
        return GetColumnsResponse.endGetColumnsResponse(builder);
    }

    public static void startGetColumnsResponse(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addColumns(FlatBufferBuilder builder, int columnsOffset) { builder.addOffset(0, columnsOffset, 0); }
    /**
     * Offsets go in last to first because the builder grows toward the buffer's start; for
     * example, data {a, b, c} is pushed c, b, a and reads back as a, b, c.
     */
    public static int createColumnsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startColumnsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endGetColumnsResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
