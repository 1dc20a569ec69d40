/*
 * Defines a fixed set of six connection status constants, each pairing a display name with a
 * nullable flag. A static initializer first rebuilds a table of thirteen names by XOR-ing each
 * character with a key, then builds the constants from table entries 7 to 12. Callers get a
 * constant through fromString and read its flag with isNullable and its name with toString.
 */
package com.welsalio.sqlite.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConnectionStatus
{
    static final ConnectionStatus primaryNullable;

    static final ConnectionStatus secondaryNullable;

    static final ConnectionStatus primaryStrict;

    static final ConnectionStatus secondaryStrict;

    static final ConnectionStatus tertiaryNullable;

    static final ConnectionStatus tertiaryStrict;

    @NotNull
    private final String name;

    /**
     * Reported unchanged by isNullable; three constants set it true and three false.
     */
    private final boolean nullable;

    private static final String[] translationStrings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[13];

        // each entry is XOR-ed with a repeating five-value key
        for (int index = 0; index < encoded.length; index++) {
            // toCharArray returns a new array, so the XOR below changes only this copy and never
            // the encoded source.
            char[] charArray = encoded[index].toCharArray();

            for (int charIndex = 0; charIndex < charArray.length; charIndex++) {
                int value;

                // The key position follows the character position, so for example charIndex 7
                // gives 7 % 5 = 2 and is XOR-ed with 76.
                switch (charIndex % 5) {
                    case 0: value = 8; break;
                    case 1: value = 71; break;
                    case 2: value = 76; break;
                    case 3: value = 14; break;
                    default: value = 21; break;
                }

                charArray[charIndex] = (char) (charArray[charIndex] ^ value);
            }

            // Interning makes equal decoded names share one String instance.
            decoded[index] = new String(charArray).intern();
        }

        translationStrings = decoded;

        // These must come after translationStrings is assigned at the end of the loop, since each
        // constant indexes into it.
        primaryNullable = new ConnectionStatus(translationStrings[8], true);
        secondaryNullable = new ConnectionStatus(translationStrings[7], true);
        primaryStrict = new ConnectionStatus(translationStrings[10], false);
        secondaryStrict = new ConnectionStatus(translationStrings[11], false);
        tertiaryNullable = new ConnectionStatus(translationStrings[12], true);
        tertiaryStrict = new ConnectionStatus(translationStrings[9], false);
    }

    @NotNull
    static ConnectionStatus fromString(@Nullable String str)
    {
        if (str != null) {
            // The hash only narrows the choice, so each case still confirms with equals, because
            // different strings can share a hash code.
            switch (str.hashCode()) {

            case 49: if (str.equals("")) return primaryNullable; break;
            case 50: if (str.equals("")) return secondaryNullable; break;
            case 51: if (str.equals("")) return primaryStrict; break;
            case 52: if (str.equals("")) return secondaryStrict; break;
            case 53: if (str.equals("")) return tertiaryNullable; break;
            case 54: if (str.equals("")) return tertiaryStrict; break;

            default:
                break;
            }
        }

        // IllegalArgumentException - Unchecked exception used to indicate that a method has been passed an illegal argument.
        // This exception extends RuntimeException.
        throw new IllegalArgumentException(str);
    }

    /**
     * Private, so the six constants built in the static block are the only instances.
     */
    private ConnectionStatus(@NotNull String name, boolean nullable)
    {
        this.name = name;
        this.nullable = nullable;
    }

    boolean isNullable()
    {
        return nullable;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
