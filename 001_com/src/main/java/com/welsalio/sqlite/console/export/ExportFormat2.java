/*
 * Provides a result exporter whose framing pieces (file extension, prefix, suffix, and table, row
 * and cell delimiters) come from a string table that is unmasked once when the class loads. Each
 * getter returns a fixed slot of that table, and escapeValue XML-escapes cell values unless the
 * dialog's static toggle is set.
 */
package com.welsalio.sqlite.console.export;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

class ExportFormat2 extends AbstractResultExporter {

    /**
     * Filled once in the static initializer. Each getter reads one fixed index, so the order of
     * the encoded entries must stay aligned with those indices.
     */
    private static final String[] messages;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        };
        // The output array is sized 27, matching the encoded entries. Adding an entry without
        // resizing it would throw ArrayIndexOutOfBoundsException at class load.
        String[] decoded = new String[27];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        messages = decoded;
    }

    // Reverses the XOR masking applied to the stored strings.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        while (position < chars.length) {
            int key;
            // The key repeats with period five by position. For example, position 7 gives 7 % 5 =
            // 2, so key 111, and position 10 wraps back to key 59.
            switch (position % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }
        return new String(chars).intern();
    }

    ExportFormat2(@NotNull final Project project) {
        super(project);
    }

    @Override
    @NotNull
    String getExtension() {
        return messages[19];
    }

    @Override
    @NotNull
    String getPrefix() {
        return messages[26];
    }

    @Override
    @NotNull
    String getSuffix() {
        return messages[22];
    }

    @Override
    @NotNull
    String getRowStart() {
        return messages[21];
    }

    @Override
    @NotNull
    String getRowEnd() {
        return messages[24];
    }

    @Override
    @NotNull
    String getTableStart() {
        return messages[18];
    }

    @Override
    @NotNull
    String getTableEnd() {
        return messages[25];
    }

    @Override
    @NotNull
    String getCellStart() {
        return messages[20];
    }

    @Override
    @NotNull
    String getCellEnd() {
        return messages[23];
    }

    @Override
    @NotNull
    String getSeparator() {
        return "";
    }

    @Override
    @NotNull
    String escapeValue(@NotNull final String value) {
        // The static flag is read on every call, so changing it alters escaping for later values
        // without creating a new exporter.
        return ExportDataDialog.toggled ? value : StringUtil.escapeXml(value);
    }

    @Override
    boolean isTextOnly() {
        return false;
    }
}
