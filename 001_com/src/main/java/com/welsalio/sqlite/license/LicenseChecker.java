/*
 * Supplies a license checker whose status query always reports INVALID. Clearing the license
 * removes one application property, whose name comes from a string table decoded at class load,
 * and resets the shared initialized flag.
 */
package com.welsalio.sqlite.license;

import com.welsalio.sqlite.util.ApplicationProperties;
import com.intellij.openapi.project.Project;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseChecker extends LicenseCheckerBase {

    private static volatile boolean initialized;

    private static final String[] strings;

    // The string table is kept XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String text) {
        char[] key = text.toCharArray();
        for (int j = 0; j < key.length; j++) {
            // Each character is XORed with a key that repeats every five positions; at index 7, 7
            // % 5 is 2, so the mask is 29.
            key[j] ^= (j % 5 == 0 ? 65 : j % 5 == 1 ? 26 : j % 5 == 2 ? 29 : j % 5 == 3 ? 20 : 57);
        }
        return new String(key).intern();
    }

    @NotNull
    @Override
    LicenseStatus queryLicenseStatus(@Nullable Project project) {
        // Returns INVALID for any project, null included.
        return LicenseStatus.INVALID;
    }

    @Override
    void deleteLicenseFile() throws IOException { }

    @Override
    void clearLicense() {
        ApplicationProperties.remove(strings[9]);
        // Being volatile, the cleared flag is seen as false by other threads as well.
        initialized = false;
    }

}
