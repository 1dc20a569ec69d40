/*
 * Answers a database listing with a package-name string in slot 0 and a vector of name strings in
 * slot 1. The writer creates that string and every name string, builds the vector from their
 * offsets, then calls createGetDatabasesResponse. The reader gets packageName() and
 * databaseNames(j) for j below databaseNamesLength().
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The package name of the app and the names of its databases.
 */
@SuppressWarnings("unused")
public final class GetDatabasesResponse extends Table {
    public static GetDatabasesResponse getRootAsGetDatabasesResponse(ByteBuffer _bb) { return getRootAsGetDatabasesResponse(_bb, new GetDatabasesResponse()); }
    public static GetDatabasesResponse getRootAsGetDatabasesResponse(ByteBuffer _bb, GetDatabasesResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetDatabasesResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * Decodes the string at the slot's stored offset as UTF-8 on each call; null when no package
     * name was written.
     */
    public String packageName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    /**
     * Gives the string's bytes as a ByteBuffer without decoding, or null when the field is absent;
     * the 1 is the byte size of each element.
     */
    public ByteBuffer packageNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String databaseNames(int j) { int o = __offset(6); return o != 0 ? __string(__vector(o) + j * 4) : null; }
    public int databaseNamesLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }

    public static int createGetDatabasesResponse(FlatBufferBuilder builder,
                                                 int package_nameOffset,
                                                 int database_namesOffset) {
        builder.startObject(2);
        // The vector offset is added before the string offset; both are 4-byte offsets, so the
        // order changes only the layout, not the slots readers use.
        GetDatabasesResponse.addDatabaseNames(builder, database_namesOffset);
        GetDatabasesResponse.addPackageName(builder, package_nameOffset);
        return GetDatabasesResponse.endGetDatabasesResponse(builder);
    }

    public static void startGetDatabasesResponse(FlatBufferBuilder builder) { builder.startObject(2); }
    public static void addPackageName(FlatBufferBuilder builder, int packageNameOffset) { builder.addOffset(0, packageNameOffset, 0); }
    public static void addDatabaseNames(FlatBufferBuilder builder, int databaseNamesOffset) { builder.addOffset(1, databaseNamesOffset, 0); }
    /**
     * The reversed loop keeps data[0] as name 0; each entry must be a string offset from this same
     * builder.
     */
    public static int createDatabaseNamesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startDatabaseNamesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endGetDatabasesResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
