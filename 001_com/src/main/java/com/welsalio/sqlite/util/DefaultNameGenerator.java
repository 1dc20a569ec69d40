package com.welsalio.sqlite.util;

import com.welsalio.sqlite.model.Named;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.intellij.lang.annotations.RegExp;
import org.jetbrains.annotations.NotNull;

public class DefaultNameGenerator {

    private static final String DEFAULT_PATTERN_SUFFIX;

    @NotNull
    private final String prefix;

    @NotNull
    private final Pattern pattern;

    static {
        DEFAULT_PATTERN_SUFFIX = decode("");
    }

    /**
     * @param prefix  of the names that will be generated
     */
    public DefaultNameGenerator(@NotNull String prefix) {
        this(prefix, prefix + DEFAULT_PATTERN_SUFFIX);
    }

    /**
     * @param prefix  of the names that will be generated
     * @param pattern of the names that will be searched
     */
    public DefaultNameGenerator(@NotNull String prefix, @NotNull @RegExp String pattern) {
        this.prefix = prefix;
        this.pattern = Pattern.compile(pattern);
    }

    /**
     * @param namedItems whose names are taken into account
     *
     * @return the next name matching name pattern for given items
     */
    @NotNull
    public String generateUniqueDefaultName(@NotNull Collection<? extends Named> namedItems) {

        int index = 0;
        for (Named item : namedItems) {
            String name = item.getName();
            Matcher matcher = pattern.matcher(name);
            if (matcher.matches()) {
                int groupCount = matcher.groupCount();
                if (groupCount == 1) {
                    try {
                        groupCount = Integer.parseInt(matcher.group(1));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        groupCount = 0;
                    }
                    index = Math.max(index, groupCount);
                }
            }
        }
        return prefix + (index + 1);
    }

    /**
     * Restores a string stored XOR-masked with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
