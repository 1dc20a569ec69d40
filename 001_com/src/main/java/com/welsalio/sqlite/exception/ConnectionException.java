/*
 * Defines a database exception for connection failures that requires both a message and a cause.
 * Each argument is checked after the superclass call, and a null one makes the constructor throw
 * an IllegalArgumentException whose text is built from the static messages table. That table is
 * filled once at class initialization by passing each stored string through decode.
 */
package com.welsalio.sqlite.exception;

import org.jetbrains.annotations.NotNull;

public class ConnectionException extends DatabaseException {

    public ConnectionException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
        // The superclass has already run with the null value, so this check turns it into an
        // IllegalArgumentException; index 0 names the message and 1 the cause.
        if (message == null) {
            throwNullArgument(0);
        }
        if (cause == null) {
            throwNullArgument(1);
        }
    }

    // Throws for a null value passed to a @NotNull parameter
    private static void throwNullArgument(int index) {
        Object[] args = new Object[3];
        // Index 1 picks the entry for the cause and any other index picks the one for the message;
        // the other two arguments and the template in slot 4 do not depend on the index.
        args[0] = index == 1 ? messages[1] : messages[0];
        args[1] = messages[3];
        args[2] = messages[2];
        throw new IllegalArgumentException(String.format(messages[4], args));
    }

    // Stored strings are XOR-encoded with a five-value key cycled over the characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 34;
                    break;
            }
            // The key repeats every five characters, so position 7 uses the key from case 2, which
            // is 67.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built during static initialization; throwNullArgument reads slots 0 to 4, so the table must
     * keep all five entries.
     */
    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
}
