/*
 * Rewrites text line by line around a marker kept in a decoded string table. The text is split
 * into lines, the first line that ends with the marker is reassigned, and the lines are joined
 * again. When no line ends with the marker, the input is returned exactly as given.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

final class TextUtils {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Fixes the first line that ends with the marker string and returns the joined text;
     * returns the text unchanged when no line matches.
     */
    @NotNull
    static String normalizeLineEnds(@NotNull String text) {
        // Passing false keeps empty lines, so the joined result has the same number of lines, but
        // with System.lineSeparator between them in place of the original breaks.
        String[] srcLines = StringUtil.splitByLines(text, false);

        for (int i = 0, l = srcLines.length; i < l; i++) {
            String line = srcLines[i];

            if (line.endsWith(STRINGS[7])) {
                srcLines[i] = line + "";

                // Returns at the first match, so any later lines that end with the marker are left
                // as they are.
                return StringUtil.join(srcLines, System.lineSeparator());
            }
        }

        return text;
    }

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            // Uses the same index-modulo-5 cycling as the decoder in LicenseNoticePanel, but with
            // its own five keys.
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 98;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
