/*
 * Turns a row's values into FlatBuffers argument tables for an Xray request. encodeArguments walks
 * the given columns and reads each value from the row by the column's index. It passes the value
 * through Statements.getValueToUpdate, so a File becomes its bytes. encodeArgument then writes the
 * value as a null, binary or text member of the argument union. The returned offsets are left for
 * the caller to put into the request.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.util.Statements;
import com.welsalio.sqlite.xray.google.fbs.FlatBufferBuilder;
import com.welsalio.sqlite.xray.protocol.request.Argument;
import com.welsalio.sqlite.xray.protocol.request.BinaryValue;
import com.welsalio.sqlite.xray.protocol.request.NullValue;
import com.welsalio.sqlite.xray.protocol.request.TextValue;
import com.welsalio.sqlite.xray.protocol.request.ValueTypes;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encodes the values of a row as the arguments of an insert, update or delete request.
 */
final class ArgumentEncoder {

    private ArgumentEncoder() {
    }

    /**
     * One argument per column, in the order of the columns: the row's value in that column.
     */
    @NotNull
    static int[] encodeArguments(@NotNull final FlatBufferBuilder builder,
                                 @NotNull final Row row,
                                 @NotNull final List<Column> columns) {
        // One slot per listed column, not per row value: a row of five values with two columns
        // gives two arguments.
        final int[] arguments = new int[columns.size()];
        for (int i = 0; i < arguments.length; i++) {
            // The argument order follows the column list, not the row; reading a File value here
            // may throw UncheckedIOException.
            arguments[i] = encodeArgument(builder, Statements.getValueToUpdate(row.values[columns.get(i).index]));
        }
        return arguments;
    }

    private static int encodeArgument(@NotNull final FlatBufferBuilder builder, @Nullable final Object value) {
        final byte valueType;
        final int valueOffset;
        // Null still gets an empty NullValue table, so there is always one argument per column.
        if (value == null) {
            NullValue.startNullValue(builder);
            valueOffset = NullValue.endNullValue(builder);
            valueType = ValueTypes.NullValue;
        } else if (value instanceof byte[]) {
            // The byte vector is built before the table that refers to it, since FlatBuffers needs
            // nested objects finished before a table starts.
            final int bytes = BinaryValue.createValueVector(builder, (byte[]) value);
            valueOffset = BinaryValue.createBinaryValue(builder, bytes);
            valueType = ValueTypes.BinaryValue;
        } else {
            // numbers travel as text, as they do in query results
            valueOffset = TextValue.createTextValue(builder, builder.createString(String.valueOf(value)));
            // Any value other than null or byte[], such as Long 42 or Double 1.5, is sent as the
            // text of String.valueOf: "42" or "1.5".
            valueType = ValueTypes.TextValue;
        }
        // The type byte tells the reader which union member valueOffset points to.
        return Argument.createArgument(builder, valueType, valueOffset);
    }
}
