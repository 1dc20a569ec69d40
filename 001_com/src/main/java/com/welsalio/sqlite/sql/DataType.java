package com.welsalio.sqlite.sql;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type of a column's or a value's data, as SQLite's type affinity and Android's cursor field types give it.
 */
public enum DataType {
    NULL,
    INTEGER,
    REAL,
    NUMERIC,
    TEXT,
    BLOB,
    BOOLEAN,
    DATE,
    UNKNOWN;

    /**
     * Finds the type of a declared column type name (e.g. {@code VARCHAR(20)}), by SQLite's affinity rules; dates
     * and booleans are told apart as their own types.
     */
    @NotNull
    public static DataType findByName(@Nullable final String name) {
        if (name == null || name.trim().isEmpty()) {
            return UNKNOWN;
        }

        final String type = name.toUpperCase(Locale.ROOT);
        if (type.contains("INT")) {
            return INTEGER;
        }
        if (type.contains("BOOL")) {
            return BOOLEAN;
        }
        if (type.contains("DATE") || type.contains("TIME")) {
            return DATE;
        }
        if (type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT")) {
            return TEXT;
        }
        if (type.contains("BLOB")) {
            return BLOB;
        }
        if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB")) {
            return REAL;
        }
        return NUMERIC;
    }

    /**
     * Finds the type of an Android cursor field type code (null 0, integer 1, float 2, string 3, blob 4).
     */
    @NotNull
    public static DataType findByAndroidCode(final int code) {
        switch (code) {
            case 0:
                return NULL;
            case 1:
                return INTEGER;
            case 2:
                return REAL;
            case 3:
                return TEXT;
            case 4:
                return BLOB;
            default:
                return UNKNOWN;
        }
    }
}
