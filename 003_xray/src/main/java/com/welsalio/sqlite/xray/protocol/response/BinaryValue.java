/*
 * Reads and writes a response value as one byte vector at field 0, in the same layout as the
 * request-side BinaryValue. The bytes are copied into the builder with createValueVector before
 * createBinaryValue wraps that offset in a table, because no table may be open while a vector is
 * built. Readers take single bytes, the length, or a ByteBuffer view of the vector.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A value carried as bytes (a BLOB).
 */
@SuppressWarnings("unused")
public final class BinaryValue extends Table {
    public static BinaryValue getRootAsBinaryValue(ByteBuffer _bb) { return getRootAsBinaryValue(_bb, new BinaryValue()); }
    public static BinaryValue getRootAsBinaryValue(ByteBuffer _bb, BinaryValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public BinaryValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Byte j is read at the vector start plus j, as each element is one byte; an absent vector
     * gives 0.
     */
    public byte value(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) : 0; }
    public int valueLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
    public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

    public static int createBinaryValue(FlatBufferBuilder builder,
                                        int valueOffset) {
        builder.startObject(1);
        BinaryValue.addValue(builder, valueOffset);
        return BinaryValue.endBinaryValue(builder);
    }

    public static void startBinaryValue(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(0, valueOffset, 0); }
    /**
     * The builder grows downward, so the loop adds the last byte first; with {1, 2} it adds 2,
     * then 1, and value(0) reads 1.
     */
    public static int createValueVector(FlatBufferBuilder builder, byte[] data) { builder.startVector(1, data.length, 1); for (int i = data.length - 1; i >= 0; i--) builder.addByte(data[i]); return builder.endVector(); }
    public static void startValueVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
    public static int endBinaryValue(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
