/*
 * Looks up localized messages from a ResourceBundle held through a soft reference, so the bundle
 * can be reclaimed under memory pressure and is loaded again on a later call. getMessage returns
 * null for a missing key instead of calling getString. Both methods read
 * SqliteFunctions.controlFlag, which skips the key check and the reload.
 */
package com.welsalio.sqlite.lang.function;

import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SqliteMessages {

    @Nullable
    static String getMessage(@NotNull final String key) {
        ResourceBundle bundle = getBundle();
        // With controlFlag set, getString runs without the containsKey check, so an absent key
        // throws MissingResourceException.
        return SqliteFunctions.controlFlag || bundle.containsKey(key) ? bundle.getString(key) : null;
    }

    @NotNull
    private static ResourceBundle getBundle() {
        ResourceBundle bundle = SoftReference.dereference(bundleRef);
        if (!SqliteFunctions.controlFlag && bundle == null) {
            // Reached when the reference was never set or has been cleared.
            bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            bundleRef = new java.lang.ref.SoftReference<>(bundle);
        }
        return bundle;
    }
    private static Reference<ResourceBundle> bundleRef;

    private static final String BUNDLE_NAME = decode("");

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 47;
                    break;
            }
            // E.g. index 3 gives 3 % 5 = 3, so that character is XORed with 43.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
