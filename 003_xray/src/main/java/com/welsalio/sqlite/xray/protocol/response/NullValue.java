/*
 * Marks a SQL NULL cell as a union member with no fields: startNullValue then endNullValue writes
 * an empty table whose offset a ColumnResult can reference, and reading one needs nothing beyond
 * locating the table.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The SQL NULL value; it has no fields.
 */
@SuppressWarnings("unused")
public final class NullValue extends Table {
    public static NullValue getRootAsNullValue(ByteBuffer _bb) { return getRootAsNullValue(_bb, new NullValue()); }
    public static NullValue getRootAsNullValue(ByteBuffer _bb, NullValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public NullValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * With zero slots, endNullValue can follow immediately, with no add calls in between.
     */
    public static void startNullValue(FlatBufferBuilder builder) { builder.startObject(0); }
    public static int endNullValue(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
