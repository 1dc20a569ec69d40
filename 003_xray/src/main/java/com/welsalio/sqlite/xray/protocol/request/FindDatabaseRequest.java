/*
 * Wraps a FlatBuffers table with one field, a database name string at vtable slot 4. The same
 * class reads that field from a received buffer and builds the table for sending.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request that tries to find a database by name.
 */
@SuppressWarnings("unused")
public final class FindDatabaseRequest extends Table {
    public static FindDatabaseRequest getRootAsFindDatabaseRequest(ByteBuffer _bb) { return getRootAsFindDatabaseRequest(_bb, new FindDatabaseRequest()); }
    /**
     * Passing an existing obj lets one wrapper be reused across buffers instead of allocating a
     * new one; the instance returned is obj itself, moved to the new root.
     */
    public static FindDatabaseRequest getRootAsFindDatabaseRequest(ByteBuffer _bb, FindDatabaseRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public FindDatabaseRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * __offset yields 0 when the field's vtable entry is absent, so an unset name reads as null.
     * Otherwise __string follows the relative offset stored at bb_pos plus o to reach the string.
     */
    public String databaseName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer databaseNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }

    public static int createFindDatabaseRequest(FlatBufferBuilder builder,
                                                int databaseNameOffset) {
        builder.startObject(1);
        FindDatabaseRequest.addDatabaseName(builder, databaseNameOffset);
        return FindDatabaseRequest.endFindDatabaseRequest(builder);
    }

    public static void startFindDatabaseRequest(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addDatabaseName(FlatBufferBuilder builder, int databaseNameOffset) { builder.addOffset(0, databaseNameOffset, 0); }
    public static int endFindDatabaseRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        // required makes the build fail if slot 4 was never added, so a name is mandatory when
        // writing even though databaseName tolerates its absence when reading.
        builder.required(o, 4);  // database_name
        return o;
    }
}
