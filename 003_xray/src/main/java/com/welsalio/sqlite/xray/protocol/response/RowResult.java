/*
 * Holds one result row as a vector of ColumnResult cells in slot 0. Cells are finished first,
 * their offsets are packed by createColumnsVector, and the vector offset is handed to
 * createRowResult. Readers take columns(j) for j below columnsLength().
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One row of a query result: one ColumnResult per column.
 */
@SuppressWarnings("unused")
public final class RowResult extends Table {
    public static RowResult getRootAsRowResult(ByteBuffer _bb) { return getRootAsRowResult(_bb, new RowResult()); }
    public static RowResult getRootAsRowResult(ByteBuffer _bb, RowResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public RowResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public ColumnResult columns(int j) { return columns(new ColumnResult(), j); }
    /**
     * Follows the j-th 4-byte offset in the vector to the cell and re-points obj there; null when
     * the row has no column vector.
     */
    public ColumnResult columns(ColumnResult obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int columnsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

    public static int createRowResult(FlatBufferBuilder builder,
                                      int columnsOffset) {
        builder.startObject(1);
        RowResult.addColumns(builder, columnsOffset);
        return RowResult.endRowResult(builder);
    }

    public static void startRowResult(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addColumns(FlatBufferBuilder builder, int columnsOffset) { builder.addOffset(0, columnsOffset, 0); }
    /**
     * The loop runs in reverse because the builder writes back to front; for data {x, y} it pushes
     * y then x, and x reads back as cell 0.
     */
    public static int createColumnsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startColumnsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endRowResult(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
