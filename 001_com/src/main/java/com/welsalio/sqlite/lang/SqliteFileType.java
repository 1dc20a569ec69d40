/*
 * Registers SQLite SQL as an IDE file type bound to SqliteLanguage, named "SQLite", with the
 * default extension sql and the SQL icon.
 */
package com.welsalio.sqlite.lang;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Files of SQL statements in the SQLite dialect.
 */
public class SqliteFileType extends LanguageFileType {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates the single instance lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final SqliteFileType INSTANCE = new SqliteFileType();
    }

    @NotNull
    public static SqliteFileType getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SqliteFileType() {
        super(SqliteLanguage.getInstance());
    }

    @NotNull
    @Override
    public String getName() {
        return "SQLite";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "SQLite SQL";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "sql";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.SQL;
    }
}
