/*
 * Encodes an UPDATE or DELETE request in the same three-field layout as the insert request:
 * database name at field 0, statement at field 1 and a vector of Argument tables at field 2. Both
 * strings and the args vector have to exist in the builder before the table is started, since
 * FlatBuffers builds no object inside another. The two strings are checked as required when the
 * table ends. An args offset of 0 is simply not written and reads back as an empty list.
 */
package com.welsalio.sqlite.xray.protocol.request;

import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.google.fbs.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A request that runs an UPDATE or DELETE statement with its arguments bound to the statement's parameters.
 */
@SuppressWarnings("unused")
public final class ExecuteUpdateOrDeleteRequest extends Table {
    public static ExecuteUpdateOrDeleteRequest getRootAsExecuteUpdateOrDeleteRequest(ByteBuffer _bb) { return getRootAsExecuteUpdateOrDeleteRequest(_bb, new ExecuteUpdateOrDeleteRequest()); }
    public static ExecuteUpdateOrDeleteRequest getRootAsExecuteUpdateOrDeleteRequest(ByteBuffer _bb, ExecuteUpdateOrDeleteRequest obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
    public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
    public ExecuteUpdateOrDeleteRequest __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

    public String databaseName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer databaseNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
    public String statement() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
    public ByteBuffer statementAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
    /**
     * Field id 2, the same slot as in ExecuteInsertRequest, so either class writes and reads it.
     */
    public Argument args(int j) { return args(new Argument(), j); }
    /**
     * Element j sits at j * 4 bytes past the start of the vector; __indirect turns that relative
     * offset into the position of the Argument table, and obj is repointed there instead of a new
     * object being made.
     */
    public Argument args(Argument obj, int j) { int o = __offset(8); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
    /**
     * Returns 0 when the field is absent, the same as a vector with no elements.
     */
    public int argsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }

    public static int createExecuteUpdateOrDeleteRequest(FlatBufferBuilder builder,
                                                 int databaseNameOffset,
                                                 int statementOffset,
                                                 int argsOffset) {
        builder.startObject(3);
        // All three values are 4-byte offsets, so the order of these adds does not change the
        // padding; a zero args offset is left out.
        ExecuteUpdateOrDeleteRequest.addArgs(builder, argsOffset);
        ExecuteUpdateOrDeleteRequest.addStatement(builder, statementOffset);
        ExecuteUpdateOrDeleteRequest.addDatabaseName(builder, databaseNameOffset);
        return ExecuteUpdateOrDeleteRequest.endExecuteUpdateOrDeleteRequest(builder);
    }

    public static void startExecuteUpdateOrDeleteRequest(FlatBufferBuilder builder) { builder.startObject(3); }
    public static void addDatabaseName(FlatBufferBuilder builder, int databaseNameOffset) { builder.addOffset(0, databaseNameOffset, 0); }
    public static void addStatement(FlatBufferBuilder builder, int statementOffset) { builder.addOffset(1, statementOffset, 0); }
    public static void addArgs(FlatBufferBuilder builder, int argsOffset) { builder.addOffset(2, argsOffset, 0); }
    /**
     * The offsets are pushed in reverse because the builder grows backwards, which keeps data[0]
     * as the first argument on read.
     */
    public static int createArgsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
    public static void startArgsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
    public static int endExecuteUpdateOrDeleteRequest(FlatBufferBuilder builder) {
        int o = builder.endObject();
        // Ending fails if the database name (vtable offset 4) or the statement (6) was never
        // added.
        builder.required(o, 4);  // database_name
        builder.required(o, 6);  // statement
        return o;
    }
}
