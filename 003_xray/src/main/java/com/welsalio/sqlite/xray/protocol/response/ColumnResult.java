/*
 * Reads and writes one cell of a result row as a FlatBuffers table with three slots: an int field
 * type in slot 0, a byte union tag in slot 1 and an offset to the union's value table in slot 2.
 * Readers look each field up through the table's vtable, so an absent field yields its default.
 * Writers must finish the value table before calling createColumnResult or the start/add/end
 * sequence, because the builder writes children before their parents.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One value of a row: its Android cursor field type (0 null, 1 integer, 2 float, 3 string, 4 blob) and the value as
 * a TextValue, BinaryValue or NullValue (ValueTypes).
 */
@SuppressWarnings("unused")
public final class ColumnResult extends Table {
    public static ColumnResult getRootAsColumnResult(ByteBuffer _bb) { return getRootAsColumnResult(_bb, new ColumnResult()); }
    /**
     * Sets the buffer to little-endian, then adds the 4-byte root offset found at the buffer's
     * position to that position, so a buffer whose data starts mid-array still resolves; passing
     * obj reuses an instance instead of allocating one.
     */
    public static ColumnResult getRootAsColumnResult(ByteBuffer _bb, ColumnResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ColumnResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public int type() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
    public byte valueType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
    /**
     * The caller passes an instance of the class that valueType() names; it is pointed at the
     * union table and returned, or null comes back when no value was stored.
     */
    public Table value(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o) : null; }

    public static int createColumnResult(FlatBufferBuilder builder,
                                         int type,
                                         byte value_type,
                                         int valueOffset) {
        builder.startObject(3);
        // Fields are added widest first (the offset and the int before the byte) so the builder
        // needs less padding; the slot numbers, not this order, decide where readers find them.
        ColumnResult.addValue(builder, valueOffset);
        ColumnResult.addType(builder, type);
        ColumnResult.addValueType(builder, value_type);
        return ColumnResult.endColumnResult(builder);
    }

    public static void startColumnResult(FlatBufferBuilder builder) { builder.startObject(3); }
    public static void addType(FlatBufferBuilder builder, int type) { builder.addInt(0, type, 0); }
    public static void addValueType(FlatBufferBuilder builder, byte valueType) { builder.addByte(1, valueType, 0); }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) { builder.addOffset(2, valueOffset, 0); }
    public static int endColumnResult(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
