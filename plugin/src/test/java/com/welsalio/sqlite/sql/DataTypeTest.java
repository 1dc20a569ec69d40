/*
 * Checks that DataType.findByName maps declared column types by SQLite affinity-style rules,
 * including lower case, size suffixes in parentheses, empty and null names, and that
 * findByAndroidCode maps cursor type codes 0 to 4, with an unlisted code such as 9 giving UNKNOWN.
 */
package com.welsalio.sqlite.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataTypeTest {

    @Test
    public void declaredTypeNamesFollowSqliteAffinity() {
        assertEquals(DataType.INTEGER, DataType.findByName("bigint"));
        // Case and size suffixes such as "(20)" or "(10,5)" do not change the type found.
        assertEquals(DataType.TEXT, DataType.findByName("VARCHAR(20)"));
        assertEquals(DataType.BLOB, DataType.findByName("BLOB"));
        assertEquals(DataType.REAL, DataType.findByName("double precision"));
        assertEquals(DataType.NUMERIC, DataType.findByName("DECIMAL(10,5)"));
        assertEquals(DataType.DATE, DataType.findByName("DATETIME"));
        assertEquals(DataType.BOOLEAN, DataType.findByName("BOOLEAN"));
        // Empty and null names both fall back to UNKNOWN instead of failing.
        assertEquals(DataType.UNKNOWN, DataType.findByName(""));
        assertEquals(DataType.UNKNOWN, DataType.findByName(null));
    }

    @Test
    public void androidCursorTypeCodes() {
        assertEquals(DataType.NULL, DataType.findByAndroidCode(0));
        assertEquals(DataType.INTEGER, DataType.findByAndroidCode(1));
        assertEquals(DataType.REAL, DataType.findByAndroidCode(2));
        assertEquals(DataType.TEXT, DataType.findByAndroidCode(3));
        assertEquals(DataType.BLOB, DataType.findByAndroidCode(4));
        assertEquals(DataType.UNKNOWN, DataType.findByAndroidCode(9));
    }
}
