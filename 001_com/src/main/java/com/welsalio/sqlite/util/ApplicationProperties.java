/*
 * Wraps the IDE's application-level PropertiesComponent in static get, set and remove calls keyed
 * by string. Each public method rejects a null key, then fetches the component through one helper
 * that also rejects a null instance. Every failure goes through a single thrower, which picks its
 * message format, arguments and exception type from a string table built in the static
 * initializer.
 */
package com.welsalio.sqlite.util;

import com.intellij.ide.util.PropertiesComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplicationProperties {
    private static final String[] stringTable;

    private ApplicationProperties() {
    }

    @Nullable
    public static String get(@NotNull String key) {
        // throwError never returns, so a null key stops here before the component is fetched; code
        // 0 identifies this call site, and set and remove use 1 and 2.
        if (key == null) {
            throwError(0);
        }

        return getPropertiesComponent().getValue(key);
    }

    public static void set(@NotNull String key, @Nullable String value) {
        if (key == null) {
            throwError(1);
        }

        getPropertiesComponent().setValue(key, value);
    }

    public static void remove(@NotNull String key) {
        if (key == null) {
            throwError(2);
        }

        getPropertiesComponent().unsetValue(key);
    }

    @NotNull
    private static PropertiesComponent getPropertiesComponent() {
        PropertiesComponent instance = PropertiesComponent.getInstance();
        // Code 3 is the only code that produces an IllegalStateException; codes 0 to 2 produce
        // IllegalArgumentException.
        if (instance == null) {
            throwError(3);
        }

        return instance;
    }

    // Builds and throws the not-null contract violation for the given call site.
    private static void throwError(int errorCode) {
        String format;
        switch(errorCode) {
            case 3:
                format = stringTable[0];
                break;
            default:
                format = stringTable[4];
        }

        // The array length must match the later switches: codes 0 to 2 fill three slots, while
        // code 3 fills only two and skips the third.
        int argumentCount;
        switch(errorCode) {
            case 3:
                argumentCount = 2;
                break;
            default:
                argumentCount = 3;
        }

        Object[] arguments = new Object[argumentCount];
        switch(errorCode) {
            case 3:
                arguments[0] = stringTable[5];
                break;
            default:
                arguments[0] = stringTable[3];
        }

        switch(errorCode) {
            case 3:
                arguments[1] = stringTable[1];
                break;
            default:
                arguments[1] = stringTable[7];
        }

        // Only the third argument tells the argument codes apart: code 1 and code 2 get their own
        // entries, and code 0 falls to the default.
        switch(errorCode) {
            case 1:
                arguments[2] = stringTable[6];
                break;
            case 2:
                arguments[2] = stringTable[2];
                break;
            case 3:
                break;
            default:
                arguments[2] = stringTable[8];
        }

        String message = String.format(format, arguments);
        switch(errorCode) {
            case 3:
                throw new IllegalStateException(message);
            default:
                throw new IllegalArgumentException(message);
        }
    }

    static {
        // Each entry is XOR-decoded with a rotating five-value key.
        String[] table = new String[9];
        for (int index = 0; index < table.length; index++) {
            char[] chars = "".toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch(position % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 27;
                }

                chars[position] = (char)(chars[position] ^ key);
                ++position;
            }

            table[index] = (new String(chars)).intern();
        }

        // The field is assigned once, only after all nine entries are built.
        stringTable = table;
    }
}
