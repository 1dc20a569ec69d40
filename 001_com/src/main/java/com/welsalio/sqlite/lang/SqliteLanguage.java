package com.welsalio.sqlite.lang;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

/**
 * The SQLite dialect of SQL. One instance: {@link Language} keeps one per class.
 */
public class SqliteLanguage extends Language {

    private static final class InstanceHolder {
        private static final SqliteLanguage INSTANCE = new SqliteLanguage();
    }

    @NotNull
    public static SqliteLanguage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SqliteLanguage() {
        super("SQLite");
    }
}
