/*
 * Tells whether a DatabaseException was caused directly by a SocketException whose message equals
 * a constant decoded once at class load.
 */
package com.welsalio.sqlite.config.dialog.android;

import com.welsalio.sqlite.exception.DatabaseException;

import java.net.SocketException;

import org.jetbrains.annotations.NotNull;

final class NetworkErrorDetector {
    private static final String EXPECTED_MESSAGE = decode("");

    static boolean isNetworkError(@NotNull DatabaseException e) {
        // Only the direct cause is checked, so a SocketException nested deeper, or a null cause,
        // gives false.
        Throwable cause = e.getCause();
        // Calling equals on the constant means a null message gives false instead of throwing.
        return cause instanceof SocketException
                && EXPECTED_MESSAGE.equals(cause.getMessage());
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character of a copy is XORed with the key chosen by its index modulo 5, so index 7
        // uses the case-2 key, 23.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // XOR undoes itself, so running decode on its own output restores the input.
        return new String(chars).intern();
    }
}
