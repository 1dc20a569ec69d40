/*
 * Carries one boolean in slot 0 of a single-field table; createSuccessResponse stores it and
 * success() reads it back from a buffer positioned at the root.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Tells whether a request succeeded (e.g. whether the app has the database asked for).
 */
@SuppressWarnings("unused")
public final class SuccessResponse extends Table {
    public static SuccessResponse getRootAsSuccessResponse(ByteBuffer _bb) { return getRootAsSuccessResponse(_bb, new SuccessResponse()); }
    public static SuccessResponse getRootAsSuccessResponse(ByteBuffer _bb, SuccessResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public SuccessResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Any nonzero byte reads as true; an absent field reads as false.
     */
    public boolean success() { int o = __offset(4); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

    public static int createSuccessResponse(FlatBufferBuilder builder,
                                            boolean success) {
        builder.startObject(1);
        SuccessResponse.addSuccess(builder, success);
        return SuccessResponse.endSuccessResponse(builder);
    }

    public static void startSuccessResponse(FlatBufferBuilder builder) { builder.startObject(1); }
    /**
     * With a default of false, false is not written at all and reads back through the absent-field
     * default, so only true takes space in the buffer.
     */
    public static void addSuccess(FlatBufferBuilder builder, boolean success) { builder.addBoolean(0, success, false); }
    public static int endSuccessResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
