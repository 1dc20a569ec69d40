/*
 * Base for data sources backed by a local SQLite file. Subclasses supply the file path, and this
 * class fixes the JDBC access, the local flag and the empty query result.
 */
package com.welsalio.sqlite.model;

import com.welsalio.sqlite.jdbc.JdbcQueryResult;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.sql.QueryResult;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A data source on a SQLite file of the local file system, read and written through JDBC.
 */
public abstract class JdbcDataSource extends DataSource {

    protected JdbcDataSource(@NotNull Project project) {
        super(project);
    }

    protected JdbcDataSource(@NotNull String name, @NotNull Project project) {
        super(name, project);
    }

    @NotNull
    public abstract File getLocalFilePath();

    @Override
    @NotNull
    public JdbcDatabaseAccess getAccess() {
        // Returns whatever JdbcDatabaseAccess.getInstance gives for this data source's project.
        return JdbcDatabaseAccess.getInstance(getProject());
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    @NotNull
    public QueryResult createEmptyQueryResult() {
        // The empty result is tied to this data source.
        return JdbcQueryResult.empty(this);
    }
}
