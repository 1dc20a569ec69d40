/*
 * Tests whether a value is a String that starts with a prefix unmasked once when the class loads;
 * anything that is not a String, including null, fails.
 */
package com.welsalio.sqlite.console;

import org.jetbrains.annotations.Nullable;

final class StringPrefixMatcher {
    private static final String prefix = unmask("");

    static boolean hasPrefix(@Nullable Object value) {
        // The isEmpty guard matters because startsWith with an empty prefix is true for every
        // string.
        return !prefix.isEmpty() && value instanceof String && ((String) value).startsWith(prefix);
    }

    // reverses the per-character XOR masking of the stored prefix
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key values cycle every five characters, so index 5 reuses mask 102.
            switch (i % 5) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
