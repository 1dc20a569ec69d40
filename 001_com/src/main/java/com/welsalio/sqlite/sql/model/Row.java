/*
 * Holds one result row as its index and the column values in an Object array, which the
 * constructor stores as passed, without copying, so later writes to the caller's array show
 * through the row and change its hash. equals and hashCode both use the index and the array
 * contents, so rows with equal values in the same order at the same index match.
 */
package com.welsalio.sqlite.sql.model;

import com.google.common.base.Objects;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class Row {

    public final int index;
    @NotNull
    public final Object[] values;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    public Row(final int index, @NotNull final Object[] values) {
        if (values == null) {
            throwInvalidRowArgument(0);
        }
        this.index = index;
        this.values = values;
    }

    @NotNull
    public Row createCopy() {
        Object arrCopy[] = new Object[values.length];
        // Gives the copy its own array so writes to either row's slots don't reach the other,
        // though each slot still refers to the same element object.
        System.arraycopy(values, 0, arrCopy, 0, values.length);
        Row row = new Row(index, arrCopy);
        if (row == null) {
            throwInvalidRowArgument(1);
        }
        return row;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares elements with their own equals, so two separate arrays {1, "a"}
        // make equal rows at the same index; arrays nested inside values are compared by identity.
        return this == o || o != null && getClass() == o.getClass() && index == ((Row) o).index && Arrays.equals(values, ((Row) o).values);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(index, Arrays.hashCode(values));
    }

    /**
     * Argument 1 yields IllegalStateException from format STRINGS[1] with two arguments; any other
     * value yields IllegalArgumentException from STRINGS[4] with three, the third being
     * STRINGS[3].
     */
    private static void throwInvalidRowArgument(final int i) {
        String s = i == 1 ? STRINGS[1] : STRINGS[4];
        Object[] args = new Object[i == 1 ? 2 : 3];
        args[0] = i == 1 ? STRINGS[5] : STRINGS[2];
        args[1] = i == 1 ? STRINGS[6] : STRINGS[0];
        if (i != 1) {
            args[2] = STRINGS[3];
        }
        s = String.format(s, args);
        RuntimeException runtimeexception2 = new IllegalArgumentException(s);
        throw i != 1 ? runtimeexception2 : new IllegalStateException(s);
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Same scheme as Column.decode but with its own five keys, so the same input gives
        // different output in the two classes.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
