/*
 * Reads and writes one statement argument as a FlatBuffers table with two fields: a one-byte union
 * type at field 0 and the offset of the value table at field 1. To read, getRootAsArgument or
 * __assign points the object at a position in a little-endian buffer. To write, the value table is
 * finished first and its offset is then passed to createArgument.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One argument of a statement: its value as a TextValue, BinaryValue or NullValue (ValueTypes).
 */
@SuppressWarnings("unused")
public final class Argument extends Table {
    public static Argument getRootAsArgument(ByteBuffer _bb) { return getRootAsArgument(_bb, new Argument()); }
    public static Argument getRootAsArgument(ByteBuffer _bb, Argument obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public Argument __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * __offset returns 0 when the field is missing from the vtable, so an absent type reads as 0.
     */
    public byte valueType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
    public Table value(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

    public static int createArgument(FlatBufferBuilder builder,
                                     byte value_type,
                                     int valueOffset) {
        builder.startObject(2);
        // The 4-byte offset goes in before the 1-byte type, the largest-first order that keeps
        // padding small.
        Argument.addValue(builder, valueOffset);
        Argument.addValueType(builder, value_type);
        return Argument.endArgument(builder);
    }

    public static void startArgument(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addValueType(FlatBufferBuilder builder, byte valueType) { builder.addByte(0, valueType, 0); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(1, valueOffset, 0); }
    public static int endArgument(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
