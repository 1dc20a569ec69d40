/*
 * Wraps one string as the text member of a cell's value union. The string is created in the
 * builder first and its offset passed to createTextValue; readers decode it with value() or take
 * its bytes with valueAsByteBuffer().
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A value carried as text; numbers travel in this form too.
 */
@SuppressWarnings("unused")
public final class TextValue extends Table {
    public static TextValue getRootAsTextValue(ByteBuffer _bb) { return getRootAsTextValue(_bb, new TextValue()); }
    public static TextValue getRootAsTextValue(ByteBuffer _bb, TextValue obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public TextValue __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Decodes the stored string as UTF-8 on each call; null when no string was stored.
     */
    public String value() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    /**
     * Returns the UTF-8 bytes without decoding, or null when the field is absent; the element size
     * is 1.
     */
    public ByteBuffer valueAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

    public static int createTextValue(FlatBufferBuilder builder,
                                      int valueOffset) {
        builder.startObject(1);
        TextValue.addValue(builder, valueOffset);
        return TextValue.endTextValue(builder);
    }

    public static void startTextValue(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(0, valueOffset, 0); }
    public static int endTextValue(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
