/*
 * Encodes one column's description as a FlatBuffers table of six fields: name and type strings
 * (fields 0 and 1), the nullable and primaryKey flags (2 and 3), and the foreign table and column
 * strings (4 and 5). All four strings must be built before the table is opened. createColumnInfo
 * then fills every slot at once, while start, add and end calls can set just some. Only the name
 * is checked when the table ends, so the type and foreign parts may be absent and then read as
 * null.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One column of a table: name, declared type, whether it takes NULL, whether it is part of the primary key, and the
 * table and column its foreign key (if any) refers to.
 */
@SuppressWarnings("unused")
public final class ColumnInfo extends Table {
    public static ColumnInfo getRootAsColumnInfo(ByteBuffer _bb) { return getRootAsColumnInfo(_bb, new ColumnInfo()); }
    public static ColumnInfo getRootAsColumnInfo(ByteBuffer _bb, ColumnInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ColumnInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Each field sits at vtable offset 4 + 2 × its id: the name, field 0, at 4, up to
     * foreignColumn, field 5, at 14.
     */
    public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer nameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String type() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer typeAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    /**
     * Absent reads as false, which is also the default the add method leaves unwritten, so a
     * column written as not nullable and one with no flag read the same.
     */
    public boolean nullable() { int o = __offset(8); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
    public boolean primaryKey() { int o = __offset(10); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }
    public String foreignTable() { int o = __offset(12); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer foreignTableAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
    public String foreignColumn() { int o = __offset(14); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer foreignColumnAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }

    public static int createColumnInfo(FlatBufferBuilder builder,
                                       int nameOffset,
                                       int typeOffset,
                                       boolean nullable,
                                       boolean primary_key,
                                       int foreign_tableOffset,
                                       int foreign_columnOffset) {
        builder.startObject(6);
        // The four 4-byte offsets go in before the two 1-byte flags, largest first, which keeps
        // padding small; a foreign offset of 0 leaves that field out.
        ColumnInfo.addForeignColumn(builder, foreign_columnOffset);
        ColumnInfo.addForeignTable(builder, foreign_tableOffset);
        ColumnInfo.addType(builder, typeOffset);
        ColumnInfo.addName(builder, nameOffset);
        ColumnInfo.addPrimaryKey(builder, primary_key);
        ColumnInfo.addNullable(builder, nullable);
        return ColumnInfo.endColumnInfo(builder);
    }

    public static void startColumnInfo(FlatBufferBuilder builder) { builder.startObject(6); }
    public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
    public static void addType(FlatBufferBuilder builder, int typeOffset) { builder.addOffset(1, typeOffset, 0); }
    public static void addNullable(FlatBufferBuilder builder, boolean nullable) { builder.addBoolean(2, nullable, false); }
    public static void addPrimaryKey(FlatBufferBuilder builder, boolean primaryKey) { builder.addBoolean(3, primaryKey, false); }
    public static void addForeignTable(FlatBufferBuilder builder, int foreignTableOffset) { builder.addOffset(4, foreignTableOffset, 0); }
    public static void addForeignColumn(FlatBufferBuilder builder, int foreignColumnOffset) { builder.addOffset(5, foreignColumnOffset, 0); }
    public static int endColumnInfo(FlatBufferBuilder builder) {
        int o = builder.endObject();
        // Ending fails unless the name was added; the type and both foreign fields may be missing.
        builder.required(o, 4);  // name
        return o;
    }
}
