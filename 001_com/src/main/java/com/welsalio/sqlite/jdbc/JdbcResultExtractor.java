/*
 * Turns a JDBC result set into the columns and rows of a query result. extractColumns reads the
 * result set metadata and asks the database metadata for the keys of each distinct table, caching
 * them in tableKeys. moveToNext and extractRow then step through the rows. extractRow takes the
 * column list that extractColumns built, converts date text and tracks the widest display text of
 * each column in the caller's array.
 */
package com.welsalio.sqlite.jdbc;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.sql.DataExtractor;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.util.DisplayValues;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the columns and rows of a JDBC result set. A column's type is the affinity of its declared type; its key
 * type comes from the primary and foreign keys of its table. Values are read as the driver gives them; a text
 * value of a date column becomes a {@link Date} where it parses as one.
 */
class JdbcResultExtractor implements DataExtractor {

    @NotNull
    private final ResultSet resultSet;

    @NotNull
    private final DatabaseMetaData metaData;

    /** Primary (first) and foreign (second) key column names by table. */
    @NotNull
    private final Map<String, Set<String>[]> tableKeys = new HashMap<>();

    JdbcResultExtractor(@NotNull ResultSet resultSet, @NotNull DatabaseMetaData metaData) {
        this.resultSet = resultSet;
        this.metaData = metaData;
    }

    @NotNull
    @Override
    public ImmutableList<Column> extractColumns() throws SQLException {
        final ResultSetMetaData columnData = resultSet.getMetaData();
        final ImmutableList.Builder<Column> columns = ImmutableList.builder();
        // JDBC numbers columns from 1 and Column indexes from 0, so the first column gets index 0.
        for (int i = 1, count = columnData.getColumnCount(); i <= count; i++) {
            final String name = columnData.getColumnName(i);
            // A column with no table, such as an expression, gets "" and so no key type.
            final String table = nullToEmpty(columnData.getTableName(i));
            // Nullable unless the driver reports columnNoNulls, so columnNullableUnknown counts as
            // nullable.
            columns.add(new Column(
                    i - 1,
                    name,
                    table,
                    DataType.findByName(columnData.getColumnTypeName(i)),
                    columnData.getPrecision(i),
                    columnData.getScale(i),
                    columnData.isAutoIncrement(i),
                    columnData.isNullable(i) != ResultSetMetaData.columnNoNulls,
                    findKeyType(table, name)
            ));
        }
        return columns.build();
    }

    @Override
    public boolean moveToNext() throws SQLException {
        return resultSet.next();
    }

    @NotNull
    @Override
    public Row extractRow(int id, @NotNull ImmutableList<Column> columns, @NotNull String[] maxLengths)
            throws SQLException {
        // The values array follows the columns list; column i is read from result set position i +
        // 1.
        final Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            final Column column = columns.get(i);
            Object value = resultSet.getObject(i + 1);
            // A date column's text becomes a Date only when Jdbc.toDate parses it; otherwise the
            // text is kept.
            if (column.type == DataType.DATE && value instanceof String) {
                final Date date = Jdbc.toDate((String) value);
                if (date != null) {
                    value = date;
                }
            }
            values[i] = value;

            // maxLengths[i] holds the longest text seen for the column, starting with its name and
            // then each row's display value. The caller's array is changed in place from call to
            // call.
            if (DisplayValues.maxLengthOf(column.name) > DisplayValues.maxLengthOf(maxLengths[i])) {
                maxLengths[i] = column.name;
            }
            final String displayValue = DisplayValues.forDisplay(value);
            if (DisplayValues.maxLengthOf(displayValue) > DisplayValues.maxLengthOf(maxLengths[i])) {
                maxLengths[i] = displayValue;
            }
        }
        return new Row(id, values);
    }

    @Nullable
    private KeyType findKeyType(@NotNull String table, @NotNull String column) throws SQLException {
        // Returns null rather than NONE, so such a column carries no key information.
        if (table.isEmpty()) {
            return null;
        }
        // Keys are read once per table and reused for its other columns.
        Set<String>[] keys = tableKeys.get(table);
        if (keys == null) {
            keys = readKeys(table);
            tableKeys.put(table, keys);
        }
        // A column that is in both a primary and a foreign key is reported as PRIMARY, since
        // primary keys are checked first.
        if (keys[0].contains(column)) {
            return KeyType.PRIMARY;
        }
        if (keys[1].contains(column)) {
            return KeyType.FOREIGN;
        }
        return KeyType.NONE;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    private Set<String>[] readKeys(@NotNull String table) throws SQLException {
        final Set<String> primaryKeys = new HashSet<>();
        // Catalog and schema are null, so neither narrows the search.
        try (ResultSet keys = metaData.getPrimaryKeys(null, null, table)) {
            while (keys.next()) {
                primaryKeys.add(keys.getString("COLUMN_NAME"));
            }
        }
        final Set<String> foreignKeys = new HashSet<>();
        // Every column of every foreign key of the table, composite keys included, goes into the
        // set.
        try (ResultSet keys = metaData.getImportedKeys(null, null, table)) {
            while (keys.next()) {
                foreignKeys.add(keys.getString("FKCOLUMN_NAME"));
            }
        }
        // Java cannot create a generic array, so a raw Set array is made; hence the unchecked
        // suppression.
        return new Set[]{primaryKeys, foreignKeys};
    }

    @NotNull
    private static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }
}
