/*
 * Holds one table column's metadata: its position, name, owning table, data type, precision,
 * scale, auto-increment and nullability flags, and an optional key type. The constructor rejects a
 * null name, table or type through throwInvalidColumnArgument, which builds its message from the
 * STRINGS table filled by decode in the static initializer. equals and hashCode use the same seven
 * fields and leave out autoIncrement and keyType. Construction and hashing also flip flowFlag here
 * and in ExplorerNode, each depending on the other's current value.
 */
package com.welsalio.sqlite.sql.model;

import com.google.common.base.Objects;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Column {

    /**
     * The only mutable field, and it takes part in equals and hashCode, so it must not change
     * while a Column is a key in a hash-based set or map.
     */
    public int index;
    @NotNull
    public final String name;
    @NotNull
    public final String table;
    @NotNull
    public final DataType type;
    public final int precision;
    public final int scale;
    public final boolean autoIncrement;
    public final boolean nullable;
    @Nullable
    public final KeyType keyType;
    // Shared switch, toggled together with ExplorerNode.flowFlag
    public static boolean flowFlag;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
    }

    public Column(final int index, @NotNull final String name, @NotNull final String table,
                  @NotNull final DataType type, final int precision, final int scale,
                  final boolean autoIncrement, final boolean nullable, @Nullable final KeyType keyType) {
        if (name == null) {
            throwInvalidColumnArgument(0);
        }
        if (table == null) {
            throwInvalidColumnArgument(1);
        }
        if (type == null) {
            throwInvalidColumnArgument(2);
        }
        this.index = index;
        this.name = name;
        this.table = table;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.autoIncrement = autoIncrement;
        this.nullable = nullable;
        this.keyType = keyType;
        // Each construction made while flowFlag is set flips ExplorerNode.flowFlag, so two such
        // constructions in a row restore it.
        if (flowFlag) {
            ExplorerNode.flowFlag = !ExplorerNode.flowFlag;
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            Column column = (Column) object;
            // Columns that differ only in autoIncrement or keyType are equal; type is compared by
            // identity.
            return index == column.index &&
                    name.equals(column.name) &&
                    table.equals(column.table) &&
                    type == column.type &&
                    precision == column.precision &&
                    scale == column.scale &&
                    nullable == column.nullable;
        }
    }

    @Override
    public int hashCode() {
        // flag keeps flowFlag's value from before hashing, so when ExplorerNode.flowFlag is set
        // the field ends up inverted; the returned hash depends on neither flag.
        boolean flag = flowFlag;
        int hashCode = Objects.hashCode(index, name, table, type, precision, scale, nullable);
        if (ExplorerNode.flowFlag) {
            flowFlag = !flag;
        }
        return hashCode;
    }

    /**
     * Always throws, so the constructor never continues past a failed null check. i picks the
     * first format argument: 0 (name) takes STRINGS[5], 1 (table) STRINGS[0], 2 (type) STRINGS[1];
     * the other two are fixed, and STRINGS[4] is the format.
     */
    private static void throwInvalidColumnArgument(int i) {
        String s = STRINGS[4];
        Object[] args = new Object[3];
        switch (i) {
            case 1:
                args[0] = STRINGS[0];
                break;
            case 2:
                args[0] = STRINGS[1];
                break;
            default:
                args[0] = STRINGS[5];
                break;
        }
        args[1] = STRINGS[3];
        args[2] = STRINGS[2];
        throw new IllegalArgumentException(String.format(s, args));
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Each char is XORed with a key picked by its position modulo 5, so positions 0 and 5 both
        // use 108; the result is interned.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
