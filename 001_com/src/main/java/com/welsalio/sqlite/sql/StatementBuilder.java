/*
 * Builds the text of insert, update and delete statements by joining a table name and column names
 * with fragments taken from a shared static table, `sqlFragments`. That table is decoded once when
 * the class is initialized, so it is filled before any builder method can run. Update and delete
 * share `joinColumnNames` for their column lists. Each null argument is reported through
 * `throwInvalidArgument`, whose integer code picks the message parts and the exception type.
 */
package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.sql.model.Column;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class StatementBuilder {

    private StatementBuilder() {
        // no instances
    }

    @NotNull
    public static String insert(@NotNull final String table, @NotNull final List<Column> columns) {
        if (table == null) {
            // `throwInvalidArgument` always throws, so execution never goes on to the builder code
            // with a null argument.
            throwInvalidArgument(0);
        }
        if (columns == null) {
            throwInvalidArgument(1);
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(sqlFragments[2]).append(table).append(sqlFragments[3]);
        // `length` is `size - 1`, so a separator goes between names but never after the last one.
        for (int i = 0, size = columns.size(), length = size - 1; i < size; i++) {
            sb.append(
                    columns.get(i).name
            );
            if (i < length) {
                sb.append(sqlFragments[0]);
            }
        }
        sb.append(sqlFragments[4]);
        // The second loop repeats the shape of the first, so it adds one separator fewer than
        // there are columns.
        for (int i = 0, size = columns.size(), length = size - 1; i < size; i++) {
            sb.append("");
            if (i < length) {
                sb.append(sqlFragments[1]);
            }
        }
        sb.append("");
        final String insert = sb.toString();
        if (insert == null) {
            throwInvalidArgument(2);
        }
        return insert;
    }

    @NotNull
    public static String update(@NotNull final Column idColumn, @NotNull final List<Column> valueColumns) {
        if (idColumn == null) {
            throwInvalidArgument(3);
        }
        if (valueColumns == null) {
            throwInvalidArgument(4);
        }
        final String update = sqlFragments[27] + idColumn.table + sqlFragments[25] + idColumn.name + sqlFragments[26] +
                joinColumnNames(valueColumns);
        if (update == null) {
            throwInvalidArgument(5);
        }
        return update;
    }

    @NotNull
    public static String delete(@NotNull final String table, @NotNull final List<Column> columns) {
        if (table == null) {
            throwInvalidArgument(6);
        }
        if (columns == null) {
            throwInvalidArgument(7);
        }
        final String delete = sqlFragments[5] + table + sqlFragments[6] +
                joinColumnNames(columns);
        if (delete == null) {
            throwInvalidArgument(8);
        }
        return delete;
    }

    @NotNull
    private static String joinColumnNames(@NotNull final List<Column> columns) {
        if (columns == null) {
            throwInvalidArgument(9);
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, size = columns.size(), length = size - 1; i < size; i++) {
            sb.append(
                    columns.get(i).name
            ).append(sqlFragments[8]);
            if (i < length) {
                sb.append(sqlFragments[7]);
            }
        }
        final String joined = sb.toString();
        if (joined == null) {
            throwInvalidArgument(10);
        }
        return joined;
    }

    /**
     * Codes 2, 5, 8 and 10 use format 9 with two arguments and throw `IllegalStateException`.
     * Every other code uses format 19 with three arguments and throws `IllegalArgumentException`.
     * For example, code 3 formats fragments 11, 21 and 18 into format 19.
     */
    private static void throwInvalidArgument(final int index) {
        final String format;
        switch (index) {
            case 2:
            case 5:
            case 8:
            case 10:
                format = sqlFragments[9];
                break;
            default:
                format = sqlFragments[19];
        }
        final Object[] args;
        switch (index) {
            case 2:
            case 5:
            case 8:
            case 10:
                args = new Object[2];
                break;
            default:
                args = new Object[3];
        }
        switch (index) {
            case 1:
                args[0] = sqlFragments[10];
                break;
            case 2:
            case 5:
            case 8:
            case 10:
                args[0] = sqlFragments[17];
                break;
            case 3:
                args[0] = sqlFragments[11];
                break;
            case 4:
            case 7:
            case 9:
                args[0] = sqlFragments[14];
                break;
            default:
                // Codes 0 and 6 reach this default case, and code 0 also takes the default in both
                // later switches.
                args[0] = sqlFragments[24];
                break;
        }
        switch (index) {
            case 2:
                args[1] = sqlFragments[13];
                break;
            case 5:
                args[1] = sqlFragments[23];
                break;
            case 8:
                args[1] = sqlFragments[20];
                break;
            case 10:
                args[1] = sqlFragments[12];
                break;
            default:
                args[1] = sqlFragments[21];
        }
        switch (index) {
            case 2:
            case 5:
            case 8:
            case 10:
                // two-argument message, no third part
                break;
            case 3:
            case 4:
                args[2] = sqlFragments[18];
                break;
            case 6:
            case 7:
                args[2] = sqlFragments[15];
                break;
            case 9:
                args[2] = sqlFragments[22];
                break;
            default:
                args[2] = sqlFragments[16];
        }
        // The number of arguments must match what the chosen format expects.
        final String message = String.format(format, args);
        switch (index) {
            case 2:
            case 5:
            case 8:
            case 10:
                throw new IllegalStateException(
                        message
                );
            default:
                throw new IllegalArgumentException(
                        message
                );
        }
    }

    /**
     * Holds 28 entries, so every index used above must stay below 28.
     */
    private static final String[] sqlFragments;

    static {
        // encoded fragments, decoded once at class initialization
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        final String[] array = new String[28];
        for (int index = 0; index < array.length; index++) {
            // Each entry of `encoded` is decoded separately, in the same order, so position n of
            // `encoded` becomes position n of `sqlFragments`.
            array[index] = decode(encoded[index]);
        }
        sqlFragments = array;
    }

    private static String decode(final String data) {
        final char[] chars = data.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Each character is XORed with a key chosen by its position, and applying the same key
            // again restores the original character.
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static int keyAt(final int position) {
        // The key repeats every five positions; for example, position 7 gives 7 % 5 = 2, which
        // returns 107.
        switch (position % 5) {
            case 0:
                return 109;
            case 1:
                return 34;
            case 2:
                return 107;
            case 3:
                return 59;
            default:
                return 35;
        }
    }

}
