package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.model.DataSource;

import org.jetbrains.annotations.NotNull;

/**
 * A SQL editor bound to a data source: statements run in it go to that data source.
 */
public class SqliteVirtualFile extends DataSourceBasedVirtualFile {

    public SqliteVirtualFile(@NotNull DataSource dataSource) {
        super(dataSource);
        setFileType(SqliteFileType.getInstance());
    }

    @NotNull
    @Override
    public SqliteFileSystem getFileSystem() {
        return SqliteFileSystem.getInstance();
    }
}
