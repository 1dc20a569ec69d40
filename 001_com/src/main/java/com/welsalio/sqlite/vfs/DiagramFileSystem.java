/*
 * Subclass of DataSourceBasedFileSystem for diagram files. The base class gets the protocol and
 * the file class; this subclass supplies the path prefix and creates a DiagramVirtualFile for a
 * data source.
 */
package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.NotNull;

/**
 * File system of the table diagrams of data sources.
 */
public class DiagramFileSystem extends DataSourceBasedFileSystem<DiagramVirtualFile> {

    /**
     * Passed to the base class and used by getInstance to look this file system up.
     */
    public static final String PROTOCOL = "sqlite-diagram";

    public DiagramFileSystem() {
        super(PROTOCOL, DiagramVirtualFile.class);
    }

    @NotNull
    public static DiagramFileSystem getInstance() {
        // The cast succeeds only if the file system registered under PROTOCOL is this class.
        return (DiagramFileSystem) VirtualFileManager.getInstance().getFileSystem(PROTOCOL);
    }

    @NotNull
    @Override
    protected String getPathPrefix() {
        // The same root prefix that SqliteFileSystem uses; the protocol keeps the two apart.
        return "/";
    }

    @NotNull
    @Override
    protected DiagramVirtualFile createFile(@NotNull DataSource dataSource) {
        return new DiagramVirtualFile(dataSource);
    }
}
