/*
 * Carries a single int, the changed-row count, in slot 0 of a one-field table;
 * createExecuteUpdateResponse writes it and updateCount() reads it back from a buffer positioned
 * at the root.
 */
package com.welsalio.sqlite.xray.protocol.response;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The number of rows an INSERT, UPDATE or DELETE changed; below zero when it failed.
 */
@SuppressWarnings("unused")
public final class ExecuteUpdateResponse extends Table {
    public static ExecuteUpdateResponse getRootAsExecuteUpdateResponse(ByteBuffer _bb) { return getRootAsExecuteUpdateResponse(_bb, new ExecuteUpdateResponse()); }
    /**
     * Little-endian is set on the caller's own buffer, so its order stays changed for any later
     * reads through it.
     */
    public static ExecuteUpdateResponse getRootAsExecuteUpdateResponse(ByteBuffer _bb, ExecuteUpdateResponse obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ExecuteUpdateResponse __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    /**
     * A missing field reads as 0, and because addInt skips values equal to the default 0, a count
     * of zero is never stored yet still reads back as 0.
     */
    public int updateCount() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

    public static int createExecuteUpdateResponse(FlatBufferBuilder builder,
                                                  int update_count) {
        builder.startObject(1);
        ExecuteUpdateResponse.addUpdateCount(builder, update_count);
        return ExecuteUpdateResponse.endExecuteUpdateResponse(builder);
    }

    public static void startExecuteUpdateResponse(FlatBufferBuilder builder) { builder.startObject(1); }
    public static void addUpdateCount(FlatBufferBuilder builder, int updateCount) { builder.addInt(0, updateCount, 0); }
    public static int endExecuteUpdateResponse(FlatBufferBuilder builder) {
        int o = builder.endObject();
        return o;
    }
}
