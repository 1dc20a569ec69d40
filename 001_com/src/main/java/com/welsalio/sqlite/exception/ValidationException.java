/*
 * Defines a checked exception that holds only a message and offers no constructor taking a cause.
 * A null message is reported by an IllegalArgumentException whose text comes from the messages
 * table, which is decoded once during static initialization.
 */
package com.welsalio.sqlite.exception;

import org.jetbrains.annotations.NotNull;

public class ValidationException extends Exception {
    public ValidationException(@NotNull String message) {
        super(message);
        //noinspection ConstantConditions
        if (message == null) {
            throwNullArgument(0);
        }
    }

    // Throws for a null value passed to a @NotNull parameter
    private static void throwNullArgument(int index) {
        // The template is in slot 1 and is filled with slots 3, 0 and 2 in that order; the index
        // does not change the text.
        IllegalArgumentException e = new IllegalArgumentException(String.format(messages[1], messages[3], messages[0], messages[2]));
        throw e;
    }

    // Stored strings are XOR-encoded with a five-value key cycled over the characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 92;
                    break;
            }
            // Position 3 uses key 17 and position 9 uses 92, because 9 modulo 5 falls to the
            // default case.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
