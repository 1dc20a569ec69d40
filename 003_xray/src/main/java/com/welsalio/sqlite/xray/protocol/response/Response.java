/*
 * Wraps every answer in one root table: an error string in slot 0, a byte union tag in slot 1 and
 * an offset to the content table in slot 2. Writers finish the error string and the content table
 * first, then build the envelope and finish the buffer with it as root. Readers call
 * getRootAsResponse, check error(), then pass an instance of the type contentType() names to
 * content().
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The envelope of every response: an error text (set when the request failed), the type of its content
 * (ResponseTypes) and the content table.
 */
@SuppressWarnings("unused")
public final class Response extends Table {
    public static Response getRootAsResponse(ByteBuffer _bb) { return getRootAsResponse(_bb, new Response()); }
    public static Response getRootAsResponse(ByteBuffer _bb, Response obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public Response __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String error() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer errorAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    /**
     * Returns 0 when absent, because the builder skips a tag equal to its default 0.
     */
    public byte contentType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
    /**
     * Returns obj re-pointed at the content, or null when none was stored; the caller must pick
     * obj's class from contentType(), since the buffer holds no Java type.
     */
    public Table content(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o) : null; }

    public static int createResponse(FlatBufferBuilder builder,
                                     int errorOffset,
                                     byte content_type,
                                     int contentOffset) {
        builder.startObject(3);
        // Both offsets go before the byte tag, widest first, to limit padding.
        Response.addContent(builder, contentOffset);
        Response.addError(builder, errorOffset);
        Response.addContentType(builder, content_type);
        return Response.endResponse(builder);
    }

    public static void startResponse(FlatBufferBuilder builder) { builder.startObject(3); }
    public static void addError(FlatBufferBuilder builder, int errorOffset) { builder.addOffset(0, errorOffset, 0); }
    public static void addContentType(FlatBufferBuilder builder, byte contentType) { builder.addByte(1, contentType, 0); }
    public static void addContent(FlatBufferBuilder builder, int contentOffset) { builder.addOffset(2, contentOffset, 0); }
    public static int endResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
