/*
 * Formats Date values as text using SimpleDateFormat patterns read from a string table, which the
 * static initializer fills once when the class loads by passing each constant through decode.
 * asText uses the pattern at index 8 when time is wanted and otherwise calls newDateFormat, which
 * uses the pattern at index 9. Bad arguments and unexpected results go through throwError, which
 * builds a message from other table entries with String.format and throws.
 */
package com.welsalio.sqlite.sql;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Collection of date formatting functionality
 */
public final class Display
{
    @NonNls
    public static final String BYTE_ARRAY_DISPLAY;
    /**
     * Shared by every method: entries 8 and 9 are passed to SimpleDateFormat as patterns, and the
     * other entries are message parts read only by throwError.
     */
    private static final String[] messages;

    static {
        BYTE_ARRAY_DISPLAY = decode("");
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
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
        // Works on a copy of the characters, so the input string itself is left unchanged; an
        // empty input gives an empty result.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask cycles through five values by position: index 0 uses 99, index 4 uses 31,
            // and index 5 starts over at 99. Since XOR with the same mask undoes itself, running
            // decode twice on a string gives back the original text.
            switch (index % 5) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 118;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    /**
     * Private so the class cannot be instantiated; it offers only static members.
     */
    private Display()
    {
    }
    
    /**
     * Get text representation of the date
     * @param date Date object
     * @param withTime If true, both time and date needs to be returned in text format. Otherwise return only date.
     * @return Text representation of given date
     */
    @NotNull
    public static String asText(@NotNull final Date date, final boolean withTime)
    {
        // Null is still rejected at runtime despite the annotation: throwError(0) raises
        // IllegalArgumentException.
        if (null == date) {
            throwError(0);
        }
        
        final SimpleDateFormat display;
        if (withTime) {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers or threads.
            final String format = Display.messages[8];
            display = new SimpleDateFormat(format);
        }
        else { // only date
            display = newDateFormat();
        }
        
        final String string = display.format(date);
        if (null == string) {
            throwError(1);
        }
        return string;
    }
    
    /**
     * Creates a new Date Format
     * @return SimpleDateFormat
     */
    @NotNull
    public static SimpleDateFormat newDateFormat()
    {
        final String s = Display.messages[9];
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(s);
        if (null == simpleDateFormat) {
            throwError(2);
        }
        return simpleDateFormat;
    }
    
    /**
     * Always throws. Code 0, and any code other than 1 or 2, uses format entry 2 with three
     * arguments (entries 0, 5 and 4) and raises IllegalArgumentException. Codes 1 and 2 use format
     * entry 3 with two arguments, entry 6 and then entry 7 for code 1 or entry 1 for code 2, and
     * raise IllegalStateException.
     */
    private static void throwError(int i) {
        String format;
        switch (i) {
            case 1:
            case 2:
                format = Display.messages[3];
                break;
            default:
                format = Display.messages[2];
                break;
        }
        Object[] args;
        switch (i) {
            case 1:
            case 2:
                args = new Object[2];
                break;
            default:
                args = new Object[3];
                break;
        }
        switch (i) {
            case 1:
            case 2:
                args[0] = Display.messages[6];
                break;
            default:
                args[0] = Display.messages[0];
                break;
        }
        switch (i) {
            case 1:
                args[1] = Display.messages[7];
                break;
            case 2:
                args[1] = Display.messages[1];
                break;
            default:
                args[1] = Display.messages[5];
                break;
        }
        switch (i) {
            case 1:
            case 2:
                break;
            default:
                args[2] = Display.messages[4];
                break;
        }
        // The array length chosen above matches the argument count each format expects: three for
        // the argument case and two for the state cases.
        String message = String.format(format, args);
        RuntimeException exception;
        switch (i) {
            case 1:
            case 2:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
                break;
        }
        throw exception;
    }
}
