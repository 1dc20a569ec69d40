/*
 * Static JDBC helpers: a rollback that logs instead of throwing, and date parsing that yields null
 * on bad input. The rollback log message is produced once, at class load, by a positional XOR over
 * its characters.
 */
package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.sql.Display;
import com.intellij.openapi.diagnostic.Logger;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Jdbc {

    // Logged when a rollback fails; kept encoded and decoded once on class load.
    private static final String ROLLBACK_LOG_MESSAGE = decode("");

    private Jdbc() { }

    /**
     * Each character is XORed with one of five masks picked by its index modulo 5, so the masks
     * repeat every five characters; index 7 gives 7 % 5 = 2, mask 43.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * Any exception from rollback is caught and logged at info level, so a caller already handling
     * a failure gets no second error.
     */
    public static void rollback(@NotNull Connection connection) {
        try {
            connection.rollback();
        } catch (Exception e) {
            getLogger().info(ROLLBACK_LOG_MESSAGE, e);
        }
    }

    @NotNull
    private static Logger getLogger() {
        return Logger.getInstance(Jdbc.class);
    }

    @Nullable
    public static Date toDate(@NotNull String date) {
        try {
            SimpleDateFormat dateFormat = Display.newDateFormat();

            return dateFormat.parse(date);
        } catch (ParseException e) {
            // Only ParseException maps to null; other exceptions still propagate.
            return null;
        }
    }

}
