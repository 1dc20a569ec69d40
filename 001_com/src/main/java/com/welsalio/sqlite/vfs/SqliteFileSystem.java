/*
 * Subclass of DataSourceBasedFileSystem for SQL editors. The base class gets the protocol and
 * SqliteVirtualFile as the file class; this subclass supplies the root path prefix and creates a
 * SqliteVirtualFile for each data source it is asked about.
 */
package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;

/**
 * File system of the SQL editors bound to data sources.
 */
public class SqliteFileSystem extends DataSourceBasedFileSystem<SqliteVirtualFile> {

    /**
     * Used both for registration with the base class and for the lookup in getInstance.
     */
    public static final String PROTOCOL = "sqlite";

    public SqliteFileSystem() {
        super(PROTOCOL, SqliteVirtualFile.class);
    }

    @NotNull
    public static SqliteFileSystem getInstance() {
        // The cast succeeds only if the file system registered under PROTOCOL is this class.
        return (SqliteFileSystem) VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
    }

    @NotNull
    @Override
    protected String getPathPrefix() {
        return "/";
    }

    @NotNull
    @Override
    protected SqliteVirtualFile createFile(@NotNull DataSource dataSource) {
        return new SqliteVirtualFile(dataSource);
    }
}
