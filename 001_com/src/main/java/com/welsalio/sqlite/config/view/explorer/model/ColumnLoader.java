/*
 * Reads one table's column metadata over JDBC and appends a ColumnNode for each column to a list
 * supplied by the caller. The DatabaseAccess.Function base runs execute with a Connection. For
 * plain tables, execute first collects the primary-key and imported foreign-key column names, then
 * walks getColumns and tags each column from those two collections. The columns list belongs to
 * the caller and is only appended to. Any failure during the metadata reads is rethrown as a
 * DatabaseException that names the table and the local database file.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.util.Strings;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Returns nothing; its only output is what it adds to columns, so callers read that list after
 * execute completes.
 */
class ColumnLoader extends DatabaseAccess.Function<Connection, Void> {

    final JdbcTableNode tableNode;
    /**
     * Raw list owned by the caller; a ColumnNode is added per getColumns row, in row order, and
     * entries already present are left as they are.
     */
    final List columns;
    /**
     * Used only to put the local file path into the error message when a metadata read fails.
     */
    final JdbcDataSource jdbcDataSource;

    ColumnLoader(JdbcTableNode tableNode, DataSource dataSource, List columns, JdbcDataSource jdbcDataSource) {
        super(dataSource);
        this.tableNode = tableNode;
        this.columns = columns;
        this.jdbcDataSource = jdbcDataSource;
    }

    @Override
    @Nullable
    public Void execute(@NotNull Connection connection) throws DatabaseException {
        if (connection == null) {
            throwNullArgument(0);
        }
        String tableName = tableNode.getName();
        try {
            DatabaseMetaData metaData = connection.getMetaData();

            // With these empty defaults, views and other non-table nodes skip the key queries, so
            // every column they list comes out as KeyType.NONE with a null foreign key.
            Set<String> primaryKeys = Collections.emptySet();
            Map<String, ForeignKey> foreignKeys = Collections.emptyMap();

            if (tableNode.getType() == TableNode.Type.TABLE) {
                primaryKeys = new HashSet<>();
                // Column 4 of a JDBC getPrimaryKeys row is COLUMN_NAME; a composite key yields one
                // row per column, so a two-column key adds two names.
                try (ResultSet rs = metaData.getPrimaryKeys(null, null, tableName)) {
                    while (rs.next()) {
                        String columnName = rs.getString(4);
                        // Brackets are stripped here so the key names are compared without them
                        // against the names from getColumns below.
                        primaryKeys.add(Strings.removeBrackets(columnName));
                    }
                }
                try (ResultSet rs = metaData.getImportedKeys(null, null, tableName)) {
                    foreignKeys = new HashMap<>();
                    while (rs.next()) {
                        // Column 8 of a getImportedKeys row is FKCOLUMN_NAME, the referencing
                        // column in this table; rows with a null or empty name are skipped.
                        String columnName = rs.getString(8);
                        if (!com.google.common.base.Strings.isNullOrEmpty(columnName)) {
                            // A later row for the same column overwrites the earlier entry, so a
                            // column that appears in two foreign keys keeps only the last one
                            // parsed from rs.
                            foreignKeys.put(Strings.removeBrackets(columnName), JdbcTableNode.parseForeignKey(rs));
                        }
                    }
                }
            }
            // A null catalog and schema do not narrow the search; in each rs row, column 4 is
            // COLUMN_NAME, 6 is TYPE_NAME and 11 is NULLABLE.
            try (ResultSet rs = metaData.getColumns(null, null, tableName, null)) {
                while (rs.next()) {
                    // NULLABLE is 1 (columnNullable) only when NULL is allowed; both 0 and the
                    // unknown value 2 give false.
                    boolean nullable = rs.getInt(11) == 1;
                    String name = rs.getString(4);
                    KeyType type = KeyType.NONE;
                    for (String pk : primaryKeys) {
                        if (pk.equalsIgnoreCase(name)) {
                            type = KeyType.PRIMARY;
                            break;
                        }
                    }
                    ForeignKey fk = null;
                    for (String fkColumn : foreignKeys.keySet()) {
                        if (fkColumn.equalsIgnoreCase(name)) {
                            // A primary key wins over a foreign key: a column that is both stays
                            // PRIMARY but still gets its ForeignKey attached to the node.
                            type = type == KeyType.NONE
                                    ? KeyType.FOREIGN
                                    : type;
                            fk = foreignKeys.get(fkColumn);
                            break;
                        }
                    }
                    String dataType = rs.getString(6);
                    columns.add(new ColumnNode(name, dataType, type, nullable, fk, tableNode));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception thrown in the block is wrapped, not only SQL errors; strings[1] is
            // the format, and it receives the table name, the local file path and the cause's
            // message in that order.
            String message = String.format(
                    strings[1],
                    tableName, jdbcDataSource.getLocalFilePath().getPath(), e.getMessage()
            );
            throw new DatabaseException(message, e);
        }
        return null;
    }

    private static final String[] strings;

    /**
     * The number argument is not used; the message is always built from the same four table
     * entries, with strings[8] as the format.
     */
    private static void throwNullArgument(final int number) {
        throw new IllegalArgumentException(String.format(
                strings[8], strings[7], strings[9], strings[6]
        ));
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[10];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        // Each pass turns one encoded string into a value and stores it at index; step starts at
        // -1, so the default case fills slot 0 first, then cases 0 to 7 fill slots 1 to 8, and
        // case 8 fills slot 9 and leaves the loop.
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int skipXor;
            if (length <= 1) {
                skipXor = 0;
            } else {
                skipXor = 1;
            }
            while (true) {
                if (skipXor == 0 && pos < limit) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys picked by its position
                        // modulo 5, so position 7 uses the case 2 key.
                        switch (pos % 5) {
                            case 0:
                                key = 21;
                                break;
                            case 1:
                                key = 42;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 58;
                                break;
                            default:
                                key = 32;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    skipXor = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            target[index] = value;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                skipXor = 0;
            }
        }
        // Assigned only after all ten slots are written, so the final field is set exactly once.
        strings = decoded;
    }
}
