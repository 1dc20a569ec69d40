/*
 * Turns an XML element tree holding a query result into rows and column descriptions, which it
 * hands to a ParseListener. parse first collects the column names, then converts each row's fields
 * into Java values using each field's type code. A column's type comes from the first row that
 * gives it a type other than NULL or UNKNOWN. Every row is reported as soon as it is parsed, and
 * the columns are reported only after all rows.
 */
package com.welsalio.sqlite.xray;

import com.google.common.collect.Lists;
import com.welsalio.sqlite.sql.DataType;
import com.intellij.openapi.util.Pair;

import java.nio.charset.Charset;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class ExecuteQueryResponse extends Response {

    @NotNull
    private final Element root;

    private static final String[] STRINGS;

    static {
        // string literals are kept XOR-encoded and decoded when the class loads
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decodeLiteral(encoded[i]);
        }
    }

    /**
     * Each character is XORed with one of five keys, picked by its position modulo 5. For example,
     * index 7 uses the key of case 2. Interning lets equal literals share one instance.
     */
    private static String decodeLiteral(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ExecuteQueryResponse(
            @NotNull final String encodedResponse, @NotNull final Element root) {
        super(encodedResponse);
        this.root = root;
    }

    public void parse(@NotNull final ParseListener parseListener) {

        final List<String> columnNames = Lists.newArrayList();

        final Element columns = root.getChild(STRINGS[16]);
        for (final Element column : columns.getChildren(STRINGS[13])) {
            final String name = decodeString(column);
            // This check only runs when assertions are enabled, so otherwise empty names are kept.
            assert !name.isEmpty();
            columnNames.add(name);
        }
        final int columnsCount = columnNames.size();
        // Every slot starts as null and stays null for a column if there are no rows.
        final DataType[] columnTypes = new DataType[columnsCount];

        final Element values = root.getChild(STRINGS[15]);
        for (final Element row : values.getChildren(STRINGS[11])) {
            final List<Object> rowValues = Lists.newArrayList();

            final List<Element> fields = row.getChildren(STRINGS[12]);
            // The loop is bounded by the column count, not the field count, so extra fields in a
            // row are ignored and a row with fewer fields than columns throws.
            for (int idx = 0; idx < columnsCount; ++idx) {
                final Pair<Object, DataType> fieldValue = parseValue(fields.get(idx));
                // A concrete type, once set, is never replaced. For example, a column whose values
                // are NULL, INTEGER, TEXT ends up as INTEGER.
                if (columnTypes[idx] == null || columnTypes[idx] == DataType.NULL
                        || columnTypes[idx] == DataType.UNKNOWN) {
                    columnTypes[idx] = fieldValue.second;
                }

                rowValues.add(fieldValue.first);
            }

            parseListener.rowParsed(rowValues.toArray());
        }

        // Column types are final only after every row is seen, which is why columns are reported
        // after rows.
        for (int idx = 0; idx < columnsCount; ++idx) {
            parseListener.columnParsed(
                    idx,
                    columnNames.get(idx),
                    columnTypes[idx] != null ? columnTypes[idx] : DataType.UNKNOWN);
        }
    }

    @NotNull
    private Pair<Object, DataType> parseValue(@NotNull final Element field) {
        final String value = decodeString(field.getChild(STRINGS[17]));
        final DataType type = DataType.findByAndroidCode(decodeInt(field.getChild(STRINGS[22])));

        final Object fieldValue;
        switch (type) {
            case NULL: {
                fieldValue = null;
                break;
            }
            case INTEGER: {
                // Text that is not an integer makes this throw NumberFormatException.
                fieldValue = Long.valueOf(value);
                break;
            }
            case REAL:
            case FLOAT: {
                fieldValue = Double.valueOf(value);
                break;
            }
            case BLOB: {
                // Blob content arrives as a string and is turned back into bytes with the charset
                // named by the decoded literal.
                fieldValue = value.getBytes(Charset.forName(STRINGS[25]));
                break;
            }
            default: {
                fieldValue = value;
                break;
            }
        }

        return Pair.create(fieldValue, type);
    }

    @SuppressWarnings("unused")
    public interface ParseListener {
        void rowParsed(@NotNull Object... fields);

        void columnParsed(int index, @NotNull String name, @NotNull DataType dataType);
    }

}
