/*
 * Wraps a request in a FlatBuffers table of two fields: the union type byte at field 0 and the
 * offset of the content table at field 1. The content table is finished first, and its offset and
 * type are then passed to createRequest or to the add methods between startRequest and endRequest.
 * Readers check contentType() and then pass an object of the matching class to content().
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The envelope of every request: the type of its content (RequestTypes) and the content table.
 */
@SuppressWarnings("unused")
public final class Request extends Table {
    public static Request getRootAsRequest(ByteBuffer _bb) { return getRootAsRequest(_bb, new Request()); }
    public static Request getRootAsRequest(ByteBuffer _bb, Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public byte contentType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
    /**
     * __union repoints the given object at the content table; the caller picks its class from
     * contentType(), and an absent field gives null.
     */
    public Table content(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o) : null; }

    public static int createRequest(FlatBufferBuilder builder,
                                    byte content_type,
                                    int contentOffset) {
        builder.startObject(2);
        Request.addContent(builder, contentOffset);
        // A type byte of 0 equals the default and is not written, which reads back the same as an
        // absent field.
        Request.addContentType(builder, content_type);
        return Request.endRequest(builder);
    }

    public static void startRequest(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addContentType(FlatBufferBuilder builder, byte contentType) { builder.addByte(0, contentType, 0); }
    public static void addContent(FlatBufferBuilder builder, int contentOffset) { builder.addOffset(1, contentOffset, 0); }
    public static int endRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
