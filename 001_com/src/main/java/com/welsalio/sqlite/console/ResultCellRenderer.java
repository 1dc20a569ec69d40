/*
 * Draws query-result cells as editor-styled text. getText reads the raw value of each cell from
 * the Row list in the panel's table model and turns it into display text. getTextAttributes picks
 * colors from the panel's scheme for null, error-prefixed and byte[] values. Failed null checks go
 * to $$$throw, which chooses the message format, its arguments and the exception type by index
 * from a static string table.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.lang.editor.SqliteSyntaxHighlighter;
import com.welsalio.sqlite.sql.Display;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextFieldCellRenderer;

import java.util.Date;
import java.util.List;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cell renderer for SQLite result values.
 */
class ResultCellRenderer extends EditorTextFieldCellRenderer {

    /**
     * Source of both the row data and the color scheme; the renderer keeps no copy of either.
     */
    @NotNull
    private final QueryResultPanel panel;

    /**
     * The null checks come after the super call, so the superclass constructor has already
     * received both arguments when they are validated.
     */
    ResultCellRenderer(@NotNull Project project, @NotNull QueryResultPanel panel) {
        super(project, null, panel);
        if (project == null)
            $$$throw(0);
        if (panel == null)
            $$$throw(1);
        this.panel = panel;
    }

    /**
     * A null value returns entry 0 at once without touching the rows. Otherwise the displayed text
     * comes from the model Row, not from the value argument: a Date is formatted by Display.asText
     * with true, a byte[] shows the fixed entry 1, and anything else uses String.valueOf.
     */
    protected String getText(@NotNull JTable table, @Nullable Object value, int row, int column) {
        if (table == null)
            $$$throw(2);
        if (value == null)
            return strings[0];
        // Converting the view row to a model index keeps the right Row when the view is sorted.
        Row resultRow = getRows().get(table.convertRowIndexToModel(row));
        // Model column n reads values[n - 1], so model column 3 shows values[2], and model column
        // 0 has no slot in values.
        Object val = resultRow.values[table.convertColumnIndexToModel(column) - 1];
        if (val instanceof Date)
            return Display.asText((Date) val, true);
        if (val instanceof byte[])
            return strings[1];
        return String.valueOf(val);
    }

    /**
     * Casts the model's raw item list to Row elements unchecked; a null list raises
     * IllegalStateException through index 3.
     */
    @NotNull
    private List<Row> getRows() {
        List items = this.panel.getTable().getListTableModel().getItems();
        if (items == null)
            $$$throw(3);
        return items;
    }

    /**
     * For the selected cell only byte[] gets NULL_DATA_KEY colors; every other value returns null
     * and keeps the default look. Elsewhere null is tested first, so StringPrefixMatcher.hasPrefix
     * never receives null here; a prefix match gets ERROR_VALUE_KEY, and byte[] also gets
     * NULL_DATA_KEY.
     */
    @Nullable
    protected TextAttributes getTextAttributes(JTable table, Object value, int row, int column) {
        if (table.getSelectedColumn() == column && table.getSelectedRow() == row) {
            if (value instanceof byte[])
                return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.NULL_DATA_KEY);
            return null;
        } else {
            if (value == null)
                return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.NULL_DATA_KEY);
            if (StringPrefixMatcher.hasPrefix(value))
                return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.ERROR_VALUE_KEY);
            if (value instanceof byte[])
                return getColorScheme(table).getAttributes(SqliteSyntaxHighlighter.NULL_DATA_KEY);
            return null;
        }
    }

    /**
     * Ignores the table argument and returns the panel's scheme, raising IllegalStateException
     * through index 4 if it is null.
     */
    @NotNull
    protected EditorColorsScheme getColorScheme(JTable table) {
        EditorColorsScheme scheme = this.panel.getColorScheme();
        if (scheme == null)
            $$$throw(4);
        return scheme;
    }

    /**
     * Indexes 3 and 4 use format entry 5 with two arguments and throw IllegalStateException;
     * indexes 0, 1 and 2 use entry 9 with three arguments and throw IllegalArgumentException. For
     * example, index 1 formats entry 9 with entries 10, 4 and 6.
     */
    private static void $$$throw(int parameterIndex) {
        String format = ((parameterIndex == 3) || (parameterIndex == 4)) ? strings[5] : strings[9];
        int argCount;
        switch (parameterIndex) {
            case 3:
            case 4:
                argCount = 2;
                break;
            default:
                argCount = 3;
                break;
        }
        Object[] args = new Object[argCount];
        switch (parameterIndex) {
            case 1:
                args[0] = strings[10];
                break;
            case 2:
                args[0] = strings[11];
                break;
            case 3:
            case 4:
                args[0] = strings[12];
                break;
            default:
                args[0] = strings[8];
        }
        switch (parameterIndex) {
            case 3:
                args[1] = strings[3];
                break;
            case 4:
                args[1] = strings[7];
                break;
            default:
                args[1] = strings[4];
        }
        // Third argument, filled only for the three-argument format: entry 2 for index 2 and entry
        // 6 for 0 and 1.
        switch (parameterIndex) {
            case 2:
                args[2] = strings[2];
                break;
            case 3:
            case 4:
                break;
            default:
                args[2] = strings[6];
        }
        String message = String.format(format, args);
        // Only 3 and 4 leave here; every other index falls through to IllegalArgumentException.
        switch (parameterIndex) {
            case 3:
            case 4:
                throw new IllegalStateException(message);
        }
        throw new IllegalArgumentException(message);
    }

    /**
     * Thirteen entries, set once by decryptStrings before any rendering.
     */
    private static String[] strings;

    /**
     * Decodes the string table.
     */
    static {
        decryptStrings();
    }

    /**
     * Works the same way as in the tool window listener but writes thirteen entries: the first
     * pass writes index 0, cases 0 to 10 write indexes 1 to 11, and case 11 writes index 12 and
     * publishes the table.
     */
    private static void decryptStrings() {
        String[] table = new String[13];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int next = -1;
        tableLoop:
        while (true) {
            int current = next;
            String source = encoded;
            char[] chars = source.toCharArray();
            int state;
            int length;
            state = (length = ((chars = chars)).length) <= 1 ? 0 : 1;
            int pos = 0;
            while (true) {
                if (state == 0 && pos < length) {
                    char[] buffer = chars;
                    int at = pos;
                    while (true) {
                        int key;
                        // These five keys cycle by pos % 5, so position 6 gives 6 % 5 = 1 and uses
                        // 75.
                        switch (pos % 5) {
                            case 0:
                                key = 68;
                                break;
                            case 1:
                                key = 75;
                                break;
                            case 2:
                                key = 110;
                                break;
                            case 3:
                                key = 26;
                                break;
                            default:
                                key = 23;
                                break;
                        }
                        buffer[at] = (char) (buffer[at] ^ key);
                        ++pos;
                        if ((length = length) == 0) {
                            at = length;
                            buffer = chars;
                            continue;
                        }
                        break;
                    }
                    state = 1;
                } else {
                    if ((length = length) <= pos) {
                        String decoded = (new String(chars)).intern();
                        switch (current) {
                            case 0:
                                target[index] = decoded;
                                target = table;
                                index = 2;
                                encoded = "";
                                next = 1;
                                continue tableLoop;
                            case 1:
                                target[index] = decoded;
                                target = table;
                                index = 3;
                                encoded = "";
                                next = 2;
                                continue tableLoop;
                            case 2:
                                target[index] = decoded;
                                target = table;
                                index = 4;
                                encoded = "";
                                next = 3;
                                continue tableLoop;
                            case 3:
                                target[index] = decoded;
                                target = table;
                                index = 5;
                                encoded = "";
                                next = 4;
                                continue tableLoop;
                            case 4:
                                target[index] = decoded;
                                target = table;
                                index = 6;
                                encoded = "";
                                next = 5;
                                continue tableLoop;
                            case 5:
                                target[index] = decoded;
                                target = table;
                                index = 7;
                                encoded = "";
                                next = 6;
                                continue tableLoop;
                            case 6:
                                target[index] = decoded;
                                target = table;
                                index = 8;
                                encoded = "";
                                next = 7;
                                continue tableLoop;
                            case 7:
                                target[index] = decoded;
                                target = table;
                                index = 9;
                                encoded = "";
                                next = 8;
                                continue tableLoop;
                            case 8:
                                target[index] = decoded;
                                target = table;
                                index = 10;
                                encoded = "";
                                next = 9;
                                continue tableLoop;
                            case 9:
                                target[index] = decoded;
                                target = table;
                                index = 11;
                                encoded = "";
                                next = 10;
                                continue tableLoop;
                            case 10:
                                target[index] = decoded;
                                target = table;
                                index = 12;
                                encoded = "";
                                next = 11;
                                continue tableLoop;
                            case 11:
                                target[index] = decoded;
                                strings = table;
                                return;
                            default:
                                target[index] = decoded;
                                target = table;
                                index = 1;
                                encoded = "";
                                next = 0;
                                continue tableLoop;
                        }
                    }
                    state = 0;
                }
            }
        }
    }
}
