/*
 * Holds a query result as two vectors: column names as strings in slot 0, and rows as RowResult
 * tables, whose cells are ColumnResults, in slot 1. A writer builds the name strings and every row
 * first, packs their offsets with the create*Vector helpers, then calls
 * createExecuteQueryResponse. A reader walks columnNamesLength() names and rowsLength() rows by
 * index.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The result of a query: the column names and every row.
 */
@SuppressWarnings("unused")
public final class ExecuteQueryResponse extends Table {
    public static ExecuteQueryResponse getRootAsExecuteQueryResponse(ByteBuffer _bb) { return getRootAsExecuteQueryResponse(_bb, new ExecuteQueryResponse()); }
    public static ExecuteQueryResponse getRootAsExecuteQueryResponse(ByteBuffer _bb, ExecuteQueryResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ExecuteQueryResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * The vector holds 4-byte offsets, so element j sits j * 4 bytes past the vector start, and j
     * must be below columnNamesLength(); an absent vector gives null here and 0 from the length.
     */
    public String columnNames(int j) { int o = __offset(4); return o != 0 ? __string(__vector(o) + j * 4) : null; }
    public int columnNamesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
    public RowResult rows(int j) { return rows(new RowResult(), j); }
    /**
     * Re-points obj at row j by following the j-th stored offset; reusing one RowResult across a
     * loop avoids allocating an object per row.
     */
    public RowResult rows(RowResult obj, int j) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    public int rowsLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

    public static int createExecuteQueryResponse(FlatBufferBuilder builder,
                                                 int column_namesOffset,
                                                 int rowsOffset) {
        builder.startObject(2);
        ExecuteQueryResponse.addRows(builder, rowsOffset);
        ExecuteQueryResponse.addColumnNames(builder, column_namesOffset);
        return ExecuteQueryResponse.endExecuteQueryResponse(builder);
    }

    public static void startExecuteQueryResponse(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addColumnNames(FlatBufferBuilder builder, int columnNamesOffset) { builder.addOffset(0, columnNamesOffset, 0); }
    /**
     * The builder writes back to front, so offsets are added from the last to the first to leave
     * data[0] as element 0; each offset must already have been created in this builder, and an
     * empty array gives an empty vector.
     */
    public static int createColumnNamesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startColumnNamesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static void addRows(FlatBufferBuilder builder, int rowsOffset) { builder.addOffset(1, rowsOffset, 0); }
    public static int createRowsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    /**
     * After this the caller adds numElems offsets in reverse order itself and closes the vector
     * with builder.endVector(), with no object started in between.
     */
    public static void startRowsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endExecuteQueryResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
