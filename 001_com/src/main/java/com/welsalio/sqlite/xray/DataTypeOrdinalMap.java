/*
 * Builds a lookup table from each DataType ordinal to a small case number (NULL 1, INTEGER 2, REAL
 * 3, NUMERIC 4); any other constant keeps the default 0.
 */
package com.welsalio.sqlite.xray;

import com.welsalio.sqlite.sql.DataType;

class DataTypeOrdinalMap {
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[DataType.values().length];
        // Each catch of NoSuchFieldError lets a constant missing at run time leave its slot at 0
        // instead of failing class initialization.
        try {
            ordinalMap[DataType.NULL.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap[DataType.INTEGER.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap[DataType.REAL.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap[DataType.NUMERIC.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
