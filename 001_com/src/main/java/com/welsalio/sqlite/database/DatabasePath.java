/*
 * Parses a slash-separated path into a root, an app id and a file name, accepting it only when its
 * trailing segments match entries of a string table. The table is built once by the static
 * initializer, so it is ready before parse first runs. parse splits the path, checks the last five
 * segments against the table and, on a match, keeps the segment before them as root. The third and
 * fifth of those segments become appId and fileName, and the five rejoined with a leading slash
 * become path.
 */
package com.welsalio.sqlite.database;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DatabasePath {
    @NotNull final String root;
    @NotNull final String appId;
    @NotNull final String fileName;
    @NotNull final String path;

    /**
     * Filled once in the static initializer; parse and isSpecialSegment read entries 0, 1, 13 and
     * 14.
     */
    private static final String[] STRINGS;

    /**
     * Splits the given path into segments and accepts it when its last five segments
     * match the expected layout; returns {@code null} otherwise.
     */
    @Nullable
    static DatabasePath parse(@NotNull final String path) {
        // Empty pieces are dropped, so "/x//y" gives [x, y] and leading or doubled slashes do not
        // shift the indices.
        final List<String> segments = Splitter.on('/').omitEmptyStrings().splitToList(path);
        final int size = segments.size();
        // Needs at least seven segments; with exactly seven, segment 0 is ignored and root is
        // segment 1.
        if (size > 6) {
            final String root = segments.get(size - 6);
            final List<String> restSegments = segments.subList(size - 5, size);

            if (!STRINGS[13].equals(restSegments.get(0))) {
                return null;
            }
            if (!STRINGS[14].equals(restSegments.get(1))) {
                return null;
            }
            if (!isSpecialSegment(restSegments.get(3))) {
                return null;
            }
            // The rebuilt path holds only the last five segments, not root or anything before it.
            final String fullPath = '/' + Joiner.on('/').join(restSegments);
            return new DatabasePath(root, restSegments.get(2), restSegments.get(4), fullPath);
        }
        return null;
    }

    /**
     * Accepts a segment equal to either of two table entries.
     */
    private static boolean isSpecialSegment(@NotNull final String segment) {
        if (STRINGS[1].equals(segment) || STRINGS[0].equals(segment)) {
            return true;
        }
        return false;
    }

    private DatabasePath(@NotNull final String root, @NotNull final String appId,
        @NotNull final String fileName, @NotNull final String path) {
        this.root = root;
        this.appId = appId;
        this.fileName = fileName;
        this.path = path;
    }

    static {
        final String[] encoded = {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        final String[] consts = new String[encoded.length];
        // Keeps the same order, so each STRINGS index matches its encoded index.
        for (int index = 0; index < encoded.length; index++) {
            consts[index] = decode(encoded[index]);
        }
        STRINGS = consts;
    }

    // XORs each character with a value chosen by its position modulo 5.
    private static String decode(final String constName) {
        final char[] data = constName.toCharArray();
        for (int i = 0; i < data.length; i++) {
            final int mask;
            // The mask cycles every five characters; for example, character 7 gives 7 % 5 = 2 and
            // uses mask 2.
            switch (i % 5) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 88;
                    break;
            }
            data[i] = (char) (data[i] ^ mask);
        }
        return new String(data).intern();
    }
}
