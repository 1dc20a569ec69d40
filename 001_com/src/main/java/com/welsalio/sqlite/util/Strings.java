package com.welsalio.sqlite.util;

import static com.google.common.base.Strings.isNullOrEmpty;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

/**
 * Provides utility methods for working with strings.
 */
public final class Strings {

    private static final String lineBreakRegex = decode("");

    private Strings() {
    }

    /**
     * Decodes a string stored XOR-encoded with a repeating five-value key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Converts provided string to a single line string by replacing line breaks with the single space.
     *
     * @param str string to convert; can be {@code null}
     * @return converted string; but can be {@code null}
     */
    @Nullable
    @Contract("!null -> !null")
    public static String toSingleLine(@Nullable final String str) {
        return str != null && !lineBreakRegex.isEmpty() ? str.replaceAll(lineBreakRegex, " ") : str;
    }

    /**
     * Removes brackets from the provided string.
     *
     * @param str string to produce string without brackets; can be {@code null}
     * @return converted string; but can be {@code null}
     */
    @Nullable
    @Contract("!null -> !null")
    public static String removeBrackets(@Nullable final String str) {
        if (isNullOrEmpty(str) || str.charAt(0) != '[') {
            return str;
        }

        final int length = str.length();
        if (str.charAt(length - 1) == ']') {
            return str.substring(1, length - 1);
        }

        return str;
    }

}
