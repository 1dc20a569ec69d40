/*
 * Builds the same ordinal-to-case table as DataTypeOrdinalMap, in the same way: BLOB through DATE
 * get 1 to 7, and constants not listed stay 0.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.sql.DataType;

class DataTypeOrdinalMapCopy {

    /**
     * Holds one slot per DataType constant, indexed by ordinal.
     */
    static final int[] ordinalMap = new int[DataType.values().length];
    static {
        // A separate try for each constant keeps one NoSuchFieldError from skipping the
        // assignments after it.
        try {
            ordinalMap[DataType.BLOB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.INTEGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.REAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.NUMERIC.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.TEXT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.BOOLEAN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[DataType.DATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
