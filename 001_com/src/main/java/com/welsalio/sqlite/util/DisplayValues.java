/*
 * Turns arbitrary values into display strings and measures the widest line of multi-line text;
 * both helpers are static, sharing only a placeholder string built once at class load.
 */
package com.welsalio.sqlite.util;

import com.google.common.base.Splitter;
import com.welsalio.sqlite.sql.Display;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class DisplayValues {

    private static final String byteArrayText;

    static {
        byteArrayText = decode("");
    }

    private DisplayValues() {
    }

    /**
     * @param value that will be displayed
     * @return a string representation of the value or an empty string if the value is null
     */
    @Nullable
    public static String forDisplay(@Nullable Object value) {

        // Null becomes an empty string rather than "null", so this method never actually returns
        // null.
        if (value == null) {
            return "";
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof byte[]) {
            // Every byte array shows the same fixed placeholder instead of its contents.
            return byteArrayText;
        } else if (value instanceof Date) {
            return Display.asText((Date) value, true);
        }

        // Other types, such as numbers, fall back to String.valueOf.
        return String.valueOf(value);
    }

    public static int maxLengthOf(@Nullable String text) {

        int maxLength = 0;
        if (text != null) {
            // Splits only on '\n', so for "ab\r\ncde" the line "ab\r" counts 3 and the result is
            // 3; null text gives 0.
            for (String line : Splitter.on('\n').split(text)) {
                maxLength = Math.max(maxLength, line.length());
            }
        }
        return maxLength;
    }

    /**
     * Restores a string stored XOR-masked with a repeating five-value key.
     */
    private static String decode(String encoded) {
        // Each char is XORed with the key chosen by its position modulo five.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
