/*
 * Supplies a database node's tables from a JDBC data source by passing an empty list to
 * LoadTablesFunction, running it through the source's access object, then returning that list.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JdbcDatabaseNode extends DatabaseNode {

    JdbcDatabaseNode(@NotNull DataSourceNode parent) {
        super(parent);
    }

    @NotNull
    @Override
    protected List<TableNode> loadTableNodes() throws DatabaseException {
        List<TableNode> tables = new ArrayList();
        DataSource dataSource = getDataSource();

        // With assertions disabled this check is skipped, so a non-JDBC source fails at the cast
        // below with ClassCastException instead.
        assert dataSource instanceof JdbcDataSource;
        JdbcDataSource jdbcDataSource = (JdbcDataSource) dataSource;
        jdbcDataSource.getAccess().execute(new LoadTablesFunction(this, dataSource, tables, jdbcDataSource));
        return tables;
    }
}
