/*
 * Defines the checked exception used by the database layer, with static wrap factories that build
 * one from another throwable or from an OnlineDeviceNotFoundException. Every public entry point
 * checks its @NotNull arguments and sends a null to throwNullValue, which picks a template and
 * arguments from the static messages table by index and throws. The public debugFlag and
 * ExplorerNode.enabled are read and toggled by wrap and by the two-argument constructor, so
 * building through wrap can change both flags.
 */
package com.welsalio.sqlite.exception;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;

import org.jetbrains.annotations.NotNull;

public class DatabaseException extends Exception {
    @NotNull
    public static DatabaseException wrap(@NotNull Throwable e, @NotNull String format) {
        // Read once before the constructor runs, because the constructor may invert debugFlag; the
        // later branches use this snapshot.
        boolean flag = debugFlag;
        //noinspection ConstantConditions
        if (e == null) {
            throwNullValue(0);
        }
        String message = format;
        // When the flag is clear, format is null-checked and becomes the argument of the template
        // in slot 10; when it is set, format is passed on unchanged.
        if (!flag) {
            //noinspection ConstantConditions
            if (format == null) {
                throwNullValue(1);
            }
            message = String.format(messages[10], format);
        }
        DatabaseException e1 = new DatabaseException(message, e);
        //noinspection ConstantConditions
        if (e1 == null) {
            throwNullValue(2);
        }
        // With debugFlag true on entry and ExplorerNode.enabled true, the constructor sets
        // debugFlag to false and this line then sets ExplorerNode.enabled to false.
        if (flag) {
            ExplorerNode.enabled = !ExplorerNode.enabled;
        }
        return e1;
    }

    @NotNull
    public static DatabaseException wrap(@NotNull OnlineDeviceNotFoundException e) {
        //noinspection ConstantConditions
        if (e == null) {
            throwNullValue(3);
        }
        DatabaseException e1 = new DatabaseException(e);
        //noinspection ConstantConditions
        if (e1 == null) {
            throwNullValue(4);
        }
        return e1;
    }

    private DatabaseException(@NotNull OnlineDeviceNotFoundException e) {
        // Reuses the cause's message as this exception's message and keeps the cause itself.
        this(e.getMessage(), e);
    }

    public DatabaseException(@NotNull String message) {
        super(message);
        //noinspection ConstantConditions
        if (message == null) {
            throwNullValue(6);
        }
    }

    public DatabaseException(@NotNull String message, @NotNull Throwable cause) {
        super(message, cause);
        // Captured before the null checks; if ExplorerNode.enabled is set, debugFlag ends up as
        // the inverse of this value, so false becomes true.
        boolean previousFlag = DatabaseException.debugFlag;
        //noinspection ConstantConditions
        if (message == null) {
            throwNullValue(7);
        }
        //noinspection ConstantConditions
        if (cause == null) {
            throwNullValue(8);
        }
        if (ExplorerNode.enabled) {
            DatabaseException.debugFlag = !previousFlag;
        }
    }

    // Throws for a null value passed to a @NotNull parameter (IllegalArgumentException)
    // or returned from a @NotNull method (indices 2 and 4, IllegalStateException)
    private static void throwNullValue(int index) {
        // Indices 2 and 4 mark a null return value and get the two-argument template in slot 9 and
        // an IllegalStateException; every other index gets the three-argument template in slot 8
        // and an IllegalArgumentException.
        boolean returnValue = index == 2 || index == 4;
        String format = returnValue ? messages[9] : messages[8];
        Object[] args = new Object[returnValue ? 2 : 3];
        switch (index) {
            case 1:
                args[0] = messages[0];
                break;
            case 2:
            case 4:
                args[0] = messages[4];
                break;
            case 5:
            case 8:
                args[0] = messages[1];
                break;
            case 6:
            case 7:
                args[0] = messages[5];
                break;
            // Indices 0 and 3 land here, so their first argument is the empty literal.
            default:
                args[0] = "";
                break;
        }
        args[1] = returnValue ? messages[7] : messages[3];
        if (!returnValue) {
            // Constructor indices 6 to 8 take slot 2 as the third argument, while the wrap indices
            // 0, 1 and 3 take slot 6.
            switch (index) {
                case 5:
                case 6:
                case 7:
                case 8:
                    args[2] = messages[2];
                    break;
                default:
                    args[2] = messages[6];
                    break;
            }
        }
        String text = String.format(format, args);
        throw returnValue ? new IllegalStateException(text) : new IllegalArgumentException(text);
    }

    // Stored strings are XOR-encoded with a five-value key cycled over the characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[]{
        decode(""),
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

    /**
     * Inverted by the two-argument constructor whenever ExplorerNode.enabled is set, and read by
     * wrap to decide whether format is passed through the template.
     */
    public static boolean debugFlag;
}
