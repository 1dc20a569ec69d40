/*
 * Turns an ExecuteQueryResponse into in-memory rows and column metadata, served through the
 * DataExtractor interface. The constructor reads every response row at once and converts each cell
 * with extractValue, which also reports a per-cell type. It then builds one Column per response
 * column from the inferred type and, where found, ColumnNode metadata from the database explorer
 * for the table tied to the statement's file. Callers then loop moveToNext followed by extractRow,
 * which reads the current row and widens the caller's widths array in place.
 */
package com.welsalio.sqlite.xray;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.console.DatabaseConsole;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.sql.DataExtractor;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.util.DisplayValues;
import com.welsalio.sqlite.xray.protocol.response.BinaryValue;
import com.welsalio.sqlite.xray.protocol.response.ColumnResult;
import com.welsalio.sqlite.xray.protocol.response.ExecuteQueryResponse;
import com.welsalio.sqlite.xray.protocol.response.RowResult;
import com.welsalio.sqlite.xray.protocol.response.TextValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class XrayResultExtractor implements DataExtractor {

    /**
     * One Object[] per response row, each holding columnNamesLength cells in response column
     * order.
     */
    @NotNull
    private final List<Object[]> rows;

    @NotNull
    private final List<Column> columns;

    /**
     * Index of the next row moveToNext will hand out; it only grows.
     */
    private int position;

    /**
     * Row selected by the last successful moveToNext, or null once iteration has passed the end.
     */
    @Nullable
    private Object[] currentRow;

    // encoded string table, decoded once at class load
    private static final String[] STRINGS;

    static {
        // Each entry is decoded once by decode, and members read it by index from STRINGS.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     * Each char is XORed with one of five fixed masks chosen by its position modulo 5, so index 7
     * uses the mask for case 2; the result is interned.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    XrayResultExtractor(@NotNull final ExecuteQueryResponse response,
                        @NotNull final SqliteStatement statement,
                        @NotNull final XrayDataSource dataSource,
                        @Nullable final DatabaseConsole source) {

        rows = new ArrayList<>();
        columns = new ArrayList<>();

        // Metadata keyed by column name; this map is empty unless the statement's file names a
        // table the explorer can find.
        final Map<String, ColumnNode> columnNodeMap = buildColumnMap(statement, dataSource);

        final int length = response.columnNamesLength();

        // map column index to extracted data type
        final DataType[] columnTypes = new DataType[length];

        // First pass converts every cell and infers each column's type from the values.
        for (int i = 0, j = response.rowsLength(); i < j; i++) {

            final RowResult row = response.rows(i);

            final List<Object> newRow = new ArrayList<>();

            // extract values (and column type)
            for (int k = 0; k < length; k++) {

                final Pair<Object, DataType> valuePair = extractValue(row.columns(k), response.columnNames(k), source);

                // The first row giving a concrete type fixes the column type; NULL or UNKNOWN stay
                // open to later rows, so per-row types NULL, INTEGER, TEXT settle on INTEGER.
                if (columnTypes[k] == null || columnTypes[k] == DataType.NULL || columnTypes[k] == DataType.UNKNOWN) {
                    columnTypes[k] = valuePair.getSecond();
                }

                final Object value = valuePair.getFirst();

                newRow.add(value);
            }

            rows.add(newRow.toArray());
        }

        // Second pass builds Column objects, preferring explorer metadata for nullability, key
        // type and owning table.
        for (int i = 0; i < length; i++) {

            final String name = response.columnNames(i);

            // A column is left null here only when the response has no rows.
            DataType dataType = columnTypes[i] != null
                    ? columnTypes[i]
                    : DataType.UNKNOWN;

            final ColumnNode columnNode = columnNodeMap.get(name);

            boolean nullable = false;
            KeyType keyType = null;
            // Fallback table name from the string table, used when no ColumnNode matches the
            // column name.
            String tableName = STRINGS[23];
            if (columnNode != null) {

                nullable = columnNode.isNullable();
                keyType = columnNode.getKeyType();
                tableName = columnNode.getParent().getName();
                // The declared type is used only when no row gave a usable type.
                if (dataType == DataType.UNKNOWN) {

                    dataType = DataType.findByName(columnNode.getDataTypeName());
                }
            }

            final Column column = new Column(i, name, tableName, dataType, 0, 0, false, nullable, keyType);
            columns.add(column);
        }
    }

    @NotNull
    private Pair<Object, DataType> extractValue(@NotNull final ColumnResult column,
                                                @NotNull final String columnName,
                                                @Nullable final DatabaseConsole source) {

        // The type code in the cell is mapped first; valueType then says how the payload is
        // stored.
        DataType dataType = DataType.findByAndroidCode(column.type());

        String result = null;

        final byte valueType = column.valueType();

        // extract value based on type
        switch (valueType) {
            // no value
            case 3:
                break;

            // text value
            case 1:
                result = ((TextValue) column.value(new TextValue())).value();
                break;

            // binary value
            case 2:
                // Binary payloads are copied byte by byte and returned at once, skipping the
                // conversions below.
                final BinaryValue value = (BinaryValue) column.value(new BinaryValue());
                final int length = value.valueLength();
                final byte[] bytes = new byte[length];
                for (int i = 0; i < length; i++) {
                    bytes[i] = value.value(i);
                }
                return Pair.create(bytes, dataType);

            default:
                // Any valueType other than 1, 2 or 3 aborts the whole extraction.
                throw new IllegalArgumentException(STRINGS[0] + valueType);
        }

        switch (dataType) {
            // A NULL cell carries no type, so the declared column type of the console's table is
            // tried instead; without a console or table name the type stays NULL.
            case NULL:

                // resolve the type from the declared column type of the console's table
                final String tableName = source != null ? source.getTableName() : null;
                if (!Strings.isNullOrEmpty(tableName)) {
                    final ColumnNode columnNode = DatabaseExplorer
                            .getInstance(source.getProject())
                            .findColumn(source.getDataSource(), tableName, columnName);

                    if (columnNode != null) {
                        dataType = DataType.findByName(columnNode.getTypeName());
                    }
                }

                return Pair.create(null, dataType);

            case INTEGER:

                // INTEGER cells are expected to arrive as text, which is parsed to Long here.
                assert result != null;

                return Pair.create(Long.valueOf(result), dataType);

            case REAL:
            case NUMERIC:

                assert result != null;

                // REAL and NUMERIC text is parsed to Double.
                return Pair.create(Double.valueOf(result), dataType);

            default:
                // Other types keep the raw text, which is null for valueType 3.
                return Pair.create(result, dataType);
        }
    }

    @NotNull
    private static Map<String, ColumnNode> buildColumnMap(@NotNull final SqliteStatement statement,
                                                          @NotNull final XrayDataSource dataSource) {

        // The lookup runs on the UI thread, and this call blocks until it returns.
        final Map<String, ColumnNode> columnMap = UIUtil.invokeAndWaitIfNeeded((Computable<Map<String, ColumnNode>>)
                () -> lookupColumnNodes(statement, dataSource));

        return columnMap;
    }

    /**
     * Only a dummy SqliteFile carrying a SELECTED_TABLE_NAME_KEY value yields a table name; any
     * other file gives an empty map.
     */
    private static Map<String, ColumnNode> lookupColumnNodes(@NotNull final SqliteStatement statement,
                                                             @NotNull final XrayDataSource dataSource) {

        String tableName = null;

        final PsiFile file = statement.getContainingFile();
        if (file instanceof SqliteFile) {

            final SqliteFile sqliteFile = (SqliteFile) file;

            // check if virtual file is only a light dummy file
            if (sqliteFile.isDummy()) {

                // extract table name from user data
                tableName = sqliteFile.getUserData(SqliteFile.SELECTED_TABLE_NAME_KEY);
            }
        }

        if (tableName != null) {
            final TableNode tableNode = DatabaseExplorer.getInstance(dataSource.getProject())
                    .findTable(dataSource, tableName);

            if (tableNode != null) {

                try {
                    final Map<String, ColumnNode> columnNodeMap = new HashMap<>();

                    for (final ColumnNode node : tableNode.getColumnNodes()) {
                        // Keyed by column name; if two nodes share a name, the later one replaces
                        // the earlier.
                        columnNodeMap.put(node.getName(), node);
                    }
                    return columnNodeMap;
                } catch (final DatabaseException e) {

                    // A failure reading the table's columns is logged, and the code falls through
                    // to an empty map so the result still loads, just without metadata.
                    getLogger().warn(String.format(STRINGS[22], tableName), e);
                }
            }
        }

        return new HashMap<>();
    }

    @NotNull
    private static Logger getLogger() {
        // Log entries go under the XrayQueryResult category.
        final Logger logger = Logger.getInstance(XrayQueryResult.class);
        return logger;
    }

    @NotNull
    @Override
    public ImmutableList<Column> extractColumns() {

        // Callers get an immutable copy, so the internal list cannot be changed through it.
        final ImmutableList<Column> immutableColumns = ImmutableList.copyOf(columns);
        return immutableColumns;
    }

    @Override
    public boolean moveToNext() {

        // Once past the end, every later call also returns false and leaves currentRow null.
        if (position >= rows.size()) {

            currentRow = null;
            return false;

        } else {

            currentRow = rows.get(position++);
            return true;
        }
    }

    /**
     * Requires a prior moveToNext that returned true; widths must have at least one entry per
     * column and is updated in place.
     */
    @NotNull
    @Override
    public Row extractRow(final int index, @NotNull final ImmutableList<Column> oldColumns, @NotNull final String[] widths) {

        assert currentRow != null;

        for (int i = 0, j = columns.size(); i < j; i++) {

            final Column column = columns.get(i);
            // Each widths entry ends up as the longest string seen so far for its column, measured
            // by maxLengthOf, counting both the header name and the display form of each cell.
            if (DisplayValues.maxLengthOf(column.name) > DisplayValues.maxLengthOf(widths[i])) {

                widths[i] = column.name;
            }

            final Object value = currentRow[i];

            final String displayValue = DisplayValues.forDisplay(value);
            if (DisplayValues.maxLengthOf(displayValue) > DisplayValues.maxLengthOf(widths[i])) {

                widths[i] = displayValue;
            }
        }

        // The row wraps the stored cell array together with the caller's index.
        final Row row = new Row(index, currentRow);

        return row;
    }
}
