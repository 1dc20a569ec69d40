/*
 * Encodes a request body with no fields: startGetDatabasesRequest opens a table with zero slots
 * and endGetDatabasesRequest closes it, giving an offset that can go in the content field of a
 * Request. The two calls must follow each other with nothing added between them.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request that gets the package name of the app and the names of its databases.
 */
@SuppressWarnings("unused")
public final class GetDatabasesRequest extends Table {
    public static GetDatabasesRequest getRootAsGetDatabasesRequest(ByteBuffer _bb) { return getRootAsGetDatabasesRequest(_bb, new GetDatabasesRequest()); }
    public static GetDatabasesRequest getRootAsGetDatabasesRequest(ByteBuffer _bb, GetDatabasesRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public GetDatabasesRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public static void startGetDatabasesRequest(FlatBufferBuilder builder) { builder.startObject(0); }
    /**
     * The finished table holds only its vtable, since there is no field to add.
     */
    public static int endGetDatabasesRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
