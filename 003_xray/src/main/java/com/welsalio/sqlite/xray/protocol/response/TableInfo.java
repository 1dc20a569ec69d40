/*
 * Describes one table or view as two strings, a name in slot 0 and a type in slot 1. Both strings
 * must be created before createTableInfo or startTableInfo, and endTableInfo refuses to finish the
 * table unless both were added. Readers get them as Strings or as raw UTF-8 bytes.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Name and type (table or view) of one table of a database.
 */
@SuppressWarnings("unused")
public final class TableInfo extends Table {
    public static TableInfo getRootAsTableInfo(ByteBuffer _bb) { return getRootAsTableInfo(_bb, new TableInfo()); }
    public static TableInfo getRootAsTableInfo(ByteBuffer _bb, TableInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public TableInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Decodes UTF-8 from the stored string on each call; null only when the field is absent, which
     * endTableInfo does not allow.
     */
    public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String type() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer typeAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }

    public static int createTableInfo(FlatBufferBuilder builder,
                                      int nameOffset,
                                      int typeOffset) {
        builder.startObject(2);
        // Type is added before name; both are offsets, so readers are unaffected by the order.
        TableInfo.addType(builder, typeOffset);
        TableInfo.addName(builder, nameOffset);
        return TableInfo.endTableInfo(builder);
    }

    public static void startTableInfo(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
    public static void addType(FlatBufferBuilder builder, int typeOffset) { builder.addOffset(1, typeOffset, 0); }
    public static int endTableInfo(FlatBufferBuilder builder) {
        int o = builder.endObject();
        // required looks up the vtable entry at offset 4 (slot 0) of the object just ended and
        // fails when it is absent, so endTableInfo never returns a TableInfo that lacks either
        // string.
        builder.required(o, 4);  // name
        builder.required(o, 6);  // type
        return o;
    }
}
