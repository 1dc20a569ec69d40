/*
 * Value object pairing the name of a referenced table with the name used to reference its keys;
 * both are checked for null when the object is built. equals and hashCode both use exactly these
 * two fields, so keys built from equal strings behave as one key in hash-based collections. A null
 * argument goes through throwError, which formats an IllegalArgumentException message from a
 * string table decoded once when the class loads.
 */
package com.welsalio.sqlite.sql;

import com.google.common.base.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Holds information about reference to external table
 */
public class ForeignKey
{
    /**
     * name of external table
     */
    @NotNull
    public final String table;
    
    /**
     * name used to reference keys
     */
    @NotNull
    public final String destination;

    /**
     * Entry 4 is the format pattern, and entries 0 to 3 are the arguments that throwError places
     * into it.
     */
    private static final String[] messages;

    static {
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Reverses the XOR obfuscation of the string constants.
     */
    private static String decode(String encoded)
    {
        // Uses the same scheme as the other decoder but with its own masks: each character is
        // XORed with 86, 29, 92, 98 or 69 chosen by index mod 5, so index 6 uses 29. Empty input
        // gives an empty result.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 98;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Constructs new ForeignKey instance
     * @param table See {@link #table}
     * @param destination See {@link #destination}
     */
    public ForeignKey(@NotNull final String table, @NotNull final String destination)
    {
        // The table is checked first, so when both arguments are null the reported error is code
        // 0.
        if (null == table) {
            throwError(0);
        }
        if (null == destination) {
            throwError(1);
        }
        this.table = table;
        this.destination = destination;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o) {
            return false;
        }
        // Comparing classes instead of using instanceof means an instance of a subclass never
        // equals a plain ForeignKey, which keeps equals symmetric.
        if (getClass() != o.getClass()) {
            return false;
        }
        final ForeignKey key = (ForeignKey) o;
        final boolean equal = this.destination.equals(key.destination) && this.table.equals(key.table);
        return equal;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so keys that are equal always get equal
        // hash codes.
        return Objects.hashCode(new Object[] { this.destination, this.table });
    }
    
    /**
     * Always throws. Code 1, used for a null destination, puts entry 0 first; any other code,
     * including 0 for a null table, puts entry 2 first. Entries 1 and 3 always follow, and entry 4
     * is the format pattern.
     */
    private static void throwError(int i) {
        Object[] args = new Object[3];
        switch (i) {
            case 1:
                args[0] = messages[0];
                break;
            default:
                args[0] = messages[2];
                break;
        }
        args[1] = messages[1];
        args[2] = messages[3];
        String format = String.format(messages[4], args);
        throw new IllegalArgumentException(format);
    }
}
