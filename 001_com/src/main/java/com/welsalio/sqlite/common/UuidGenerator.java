/*
 * Produces new profile ids as random UUID strings and reports a null result as an
 * IllegalStateException whose message comes from strings decoded at class load.
 */
package com.welsalio.sqlite.common;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class UuidGenerator {

    private static final String[] STRINGS;

    // Strings are kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", ""};
        int[] key = {56, 65, 101, 117, 15};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    @NotNull
    String generateUuid() {
        // UUID.randomUUID gives a random version 4 UUID, rendered in its standard 36-character
        // hyphenated form.
        String generatedId = UUID.randomUUID().toString();
        if (generatedId == null) {
            throwIllegalState(0);
        }
        return generatedId;
    }

    // Reports a null result of a @NotNull method.
    private static void throwIllegalState(int code) {
        // The only code passed is 0, so the message is always built from these three entries.
        String formattedMessage = String.format(STRINGS[2], STRINGS[1], STRINGS[0]);
        throw new IllegalStateException(formattedMessage);
    }
}
