/*
 * Orders arbitrary cell values for sorting: nulls first, then values StringPrefixMatcher flags,
 * then natural order for same-class Comparables, numeric order across Number types, and class-name
 * order for anything else.
 */
package com.welsalio.sqlite.console;

import java.util.Comparator;

class ValueComparator implements Comparator<Object> {
    private static final String[] messages = {
            decode(""),
            decode("")
    };

    ValueComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        int dlf = DatabaseConsole.guardFlag;
        if (dlf != 0) {
            return StringPrefixMatcher.hasPrefix(o1) ? 1 : 0;
        }

        // Identical references, including two nulls, are equal before any null check runs.
        if (o1 == o2) return 0;

        if (o1 == null) return -1;
        if (o2 == null) return 1;

        // Prefix-matched values sort before every other non-null value and tie with each other.
        if (StringPrefixMatcher.hasPrefix(o1)) {
            return StringPrefixMatcher.hasPrefix(o2) ? 0 : -1;
        }

        if (StringPrefixMatcher.hasPrefix(o2)) return 1;

        // Requiring the exact same class keeps compareTo from receiving a foreign type, e.g.
        // Integer against Long, which would throw ClassCastException.
        if (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }

        if (o1 instanceof Number && o2 instanceof Number) {
            Number num1 = (Number) o1;
            Number num2 = (Number) o2;
            // E.g. Integer 3 against Long 5 gives Double.compare(3.0, 5.0) = -1; Long
            // 9007199254740993 against Double 9007199254740992.0 ties as doubles, and the long
            // comparison then returns 1.
            int floatCmp = Double.compare(num1.doubleValue(), num2.doubleValue());
            // The integral view orders only the values that the floating view takes for equal
            return floatCmp != 0 ? floatCmp : Long.compare(num1.longValue(), num2.longValue());
        }

        QueryResultPanel.getLogger().info(messages[0] + o1.getClass().getCanonicalName() + messages[1] + o2.getClass().getCanonicalName());
        // Mixed non-numeric types fall back to class-name order, so Integer sorts before String
        // because "java.lang.Integer" precedes "java.lang.String".
        return o1.getClass().getName().compareTo(o2.getClass().getName());
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(final String key) {
        final char[] chars = key.toCharArray();
        final int length = chars.length;
        int dynCount = 0;
        char[] dynResult = chars;
        if (length > 0) {
            do {
                for (char c1 : dynResult) {
                    final int m = dynCount % 5;
                    int xorKey;
                    switch (m) {
                        case 3:
                            xorKey = 24;
                            break;
                        case 2:
                            xorKey = 18;
                            break;
                        case 1:
                            xorKey = 89;
                            break;
                        case 0:
                            xorKey = 35;
                            break;
                        default:
                            xorKey = 114;
                    }
                    dynResult[dynCount++] = (char) (c1 ^ xorKey);
                }
            } while (length > dynCount);
        }
        return new String(dynResult).intern();
    }
}
