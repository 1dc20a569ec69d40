package com.welsalio.sqlite.lang.function;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * The type of the value a SQLite function gives back; its text is shown beside the function in completion.
 */
enum TypeInfo {
    ANY,
    INTEGER,
    REAL,
    NUMERIC,
    TEXT,
    BLOB,
    DATE_TIME;

    @NotNull
    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }
}
