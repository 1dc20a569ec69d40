/*
 * Decides from one device property whether an Android device's major version is 7 or later. A
 * five-entry string table is filled once at class load by XOR-ing each character.
 * isAndroid7OrNewer reads the property keyed by the last table entry, splits its value on dots and
 * compares the leading number.
 */
package com.welsalio.sqlite.util;

import com.android.ddmlib.IDevice;
import com.google.common.base.Splitter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AndroidVersions {
    private static final String[] STRINGS = new String[5];

    // Decodes the obfuscated string table by XOR-ing each char with a rotating key.
    static {
        String[] encoded = {"", "", "", "", ""};
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask repeats every five characters, so positions 0 and 5 use the same one.
                switch (pos % 5) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    private AndroidVersions() {
    }

    public static boolean isAndroid7OrNewer(@NotNull IDevice connectedDevice) {
        String propertyValue = connectedDevice.getProperty(STRINGS[4]);
        if(com.google.common.base.Strings.isNullOrEmpty(propertyValue)){
            return false;
        }

        // Empty pieces are dropped, so "..7" still gives 7 as the leading token.
        List<String> tokens = Splitter.on('.').omitEmptyStrings().splitToList(propertyValue);
        if(tokens.isEmpty()){
            return  false;
        }

        try {
            // Only the first token counts: "7.1.2" gives true, "6.0" gives false, and a first
            // token that is not a number gives false.
            int majorVersion = Integer.parseInt(tokens.get(0));
            return majorVersion >= 7;
        } catch (NumberFormatException ignore){
            return false;
        }
    }

}
