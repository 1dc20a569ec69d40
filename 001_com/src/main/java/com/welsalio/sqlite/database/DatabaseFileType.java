/*
 * Describes SQLite database files to the platform as one binary, read-only file type with a fixed
 * name, description, default extension and icon. Outside code reaches it only through getInstance,
 * since the constructor is private.
 */
package com.welsalio.sqlite.database;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A SQLite database file: binary, opened by {@link DatabaseFileEditorProvider}.
 */
public class DatabaseFileType implements FileType {

    @NotNull
    private static final DatabaseFileType INSTANCE = new DatabaseFileType();

    static boolean assertionsDisabled;

    /**
     * Private, so the static INSTANCE stays the only object of this type.
     */
    private DatabaseFileType() {
    }

    @NotNull
    public static DatabaseFileType getInstance() {
        return INSTANCE;
    }

    @NotNull
    @Override
    public String getName() {
        return "SQLite database";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "SQLite database file";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "db";
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return AllIcons.SQLITE;
    }

    @Override
    public boolean isBinary() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * No charset for any file: the content is bytes rather than text, matching isBinary.
     */
    @Nullable
    @Override
    public String getCharset(@NotNull VirtualFile file, @NotNull byte[] content) {
        return null;
    }
}
