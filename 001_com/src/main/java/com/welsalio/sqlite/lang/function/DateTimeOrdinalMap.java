/*
 * Array indexed by TypeInfo ordinal, where DATE_TIME holds 1 and all others 0; a NoSuchFieldError
 * leaves it unset.
 */
package com.welsalio.sqlite.lang.function;

class DateTimeOrdinalMap {

    static final int[] ordinals = new int[TypeInfo.values().length];

    static {
        try {
            ordinals[TypeInfo.DATE_TIME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
    }
}
