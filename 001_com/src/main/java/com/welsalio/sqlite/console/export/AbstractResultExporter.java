/*
 * Writes a query result as delimited text to a file or to the system clipboard. Subclasses choose
 * the markup through overridable prefix, suffix, row, table, cell and separator hooks and an
 * escaping hook. writeTo sends the output to a file through writeResult. When that write fails
 * with an IOException, it logs the error and asks the user whether to copy the same output to the
 * clipboard, which validateResult does by rendering into an in-memory buffer. Both paths share
 * writeResult, so the layout is the same for either target.
 */
package com.welsalio.sqlite.console.export;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.service.Notifications;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ui.TextTransferable;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

abstract class AbstractResultExporter extends AbstractExporter {

    AbstractResultExporter(@NotNull Project project) {
        super(project);
    }

    @Override
    boolean isAppendable() {
        return true;
    }

    @Override
    boolean isEnabled() {
        return true;
    }

    @Override
    void writeTo(@NotNull QueryResult result, @NotNull File file, boolean header, boolean rows) {
        try {
            writeResult(result, new FileExporter(file), header, rows);

            notifySuccess(file);
        }
        catch (IOException exception) {
            final String filePath = file.getPath();
            final String warning = messages[0];
            // Logged at info level with the path appended directly to the warning text and the
            // exception attached.
            getLogger().info(warning + filePath, exception);

            final int choice = Messages.showYesNoDialog(
                    getProject(),
                    warning + "\n" + filePath + messages[1] + exception.getMessage() + messages[2],
                    messages[3],
                    Messages.getErrorIcon()
            );

            // On "yes" the result is copied to the clipboard instead.
            if (choice == 0) {
                validateResult(result, header, rows);
            }
        }
    }

    @NotNull
    private static Logger getLogger() {
        return Logger.getInstance(AbstractResultExporter.class);
    }

    @Override
    void validateResult(@NotNull QueryResult result, boolean header, boolean rows) {
        // The result is rendered into an in-memory exporter instead of a file, and its text is
        // read back with toString for the clipboard.
        BufferExporter buffer = new BufferExporter(null);

        try {
            writeResult(result, buffer, header, rows);
        }
        catch (IOException ignore) {
        }

        String text = buffer.toString();
        // By default this is a plain StringSelection; a subclass returning false from isTextOnly
        // gets IntelliJ's TextTransferable instead.
        Transferable transferable = isTextOnly() ? new StringSelection(text) : new TextTransferable(text);

        CopyPasteManager.getInstance().setContents(transferable);

        Notifications.getInstance(getProject()).showInformation(
                messages[28],
                messages[29]
        );
    }

    private void writeResult(@NotNull QueryResult result, @NotNull Exporter exporter, boolean header, boolean rows)
            throws IOException {
        // The output goes out in a fixed order: prefix, the optional header row, each data row,
        // then suffix. Hooks that return empty strings simply add nothing.
        exporter.createWriter(getPrefix());

        if (header) {
            exporter.createWriter(getRowStart());

            // An empty header cell above the row number column.
            if (rows) {
                // Header cells are wrapped with the table start and end hooks, while data cells
                // use the cell hooks, so a subclass can mark up the header and the body
                // differently.
                exporter
                        .createWriter(getTableStart())
                        .createWriter("")
                        .createWriter(getTableEnd())
                        .createWriter(getSeparator());
            }

            ImmutableList<Column> columns = result.getColumns();
            int columnsSize = columns.size();

            for (int index = 0; index < columnsSize; ++index) {
                Column column = columns.get(index);
                String name = escapeValue(column.name);

                exporter
                        .createWriter(getTableStart())
                        .createWriter(name)
                        .createWriter(getTableEnd());

                // Separators go only between cells. With three columns, one follows index 0 and
                // one follows index 1, but none follows index 2.
                if (index < columnsSize - 1) {
                    exporter.createWriter(getSeparator());
                }
            }

            exporter.createWriter(getRowEnd());
        }

        for (Row row : result.getRows()) {
            exporter.createWriter(getRowStart());

            if (rows) {
                // The row-number cell is always followed by a separator, even when the row has no
                // values.
                exporter
                        .createWriter(getCellStart())
                        .createWriter(String.valueOf(row.index))
                        .createWriter(getCellEnd())
                        .createWriter(getSeparator());
            }

            Object[] values = row.values;
            int valuesSize = values.length;

            for (int index = 0; index < valuesSize; ++index) {
                Object value = values[index];

                // A null value is written as a fixed message text and is not passed through
                // escapeValue. Any other value is converted with toString and then escaped.
                String text = value == null ? messages[4] : escapeValue(value.toString());

                exporter.createWriter(getCellStart()).createWriter(text).createWriter(getCellEnd());

                if (index < valuesSize - 1) {
                    exporter.createWriter(getSeparator());
                }
            }

            exporter.createWriter(getRowEnd());
        }

        exporter.createWriter(getSuffix());
    }

    @NotNull
    String getPrefix() {
        return "";
    }

    @NotNull
    String getSuffix() {
        return "";
    }

    @NotNull
    String getRowStart() {
        return "";
    }

    @NotNull
    String getRowEnd() {
        return "";
    }

    @NotNull
    String getTableStart() {
        return "";
    }

    @NotNull
    String getTableEnd() {
        return "";
    }

    @NotNull
    String getCellStart() {
        return "";
    }

    @NotNull
    String getCellEnd() {
        return "";
    }

    /**
     * This is the only hook a subclass must supply; it is written between adjacent cells within a
     * row.
     */
    @NotNull
    abstract String getSeparator();

    @NotNull
    String escapeValue(@NotNull String value) {
        return value;
    }

    boolean isTextOnly() {
        return true;
    }

    // Encoded message texts, decoded once when the class is loaded.
    private static final String[] messages = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Each character is XORed with a key chosen by its position modulo 5, cycling through five
     * fixed keys, so the sixth character reuses the first character's key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int index = 0; index < chars.length; index++) {
            int key;

            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 122;
                    break;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        // Interning returns the pooled canonical instance, so equal decoded texts share one String
        // object.
        return new String(chars).intern();
    }
}
