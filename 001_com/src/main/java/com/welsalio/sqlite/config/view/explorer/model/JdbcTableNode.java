/*
 * Table node for a local JDBC data source. Its columns are read through the data source's access
 * object by a ColumnLoader, which fills a list that is then returned. A static helper turns one
 * row of imported-key metadata into a ForeignKey.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Strings;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;
import com.welsalio.sqlite.sql.ForeignKey;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JdbcTableNode extends TableNode {

    JdbcTableNode(@NotNull String name, @NotNull String type, @NotNull JdbcDatabaseNode parent) {
        super(name, type, parent);
    }

    @NotNull
    @Override
    protected List<ColumnNode> loadColumnNodes() throws DatabaseException {
        // Starts empty; ColumnLoader appends the nodes as it reads them.
        final List<ColumnNode> columns = new ArrayList<>();

        final DataSource dataSource = getDataSource();
        // Only JDBC data sources are expected. With assertions off, another kind fails at the cast
        // below with ClassCastException.
        assert dataSource instanceof JdbcDataSource;
        final JdbcDataSource jdbcDataSource = (JdbcDataSource) dataSource;

        // Runs synchronously through the access object, so the list is complete by the time it is
        // returned.
        jdbcDataSource.getAccess().execute(new ColumnLoader(this, dataSource, columns, jdbcDataSource));
        return columns;
    }

    /**
     * Reads the referenced table and column from a row of {@link java.sql.DatabaseMetaData#getImportedKeys}
     * (PKTABLE_NAME and PKCOLUMN_NAME, by their standard positions).
     */
    @NotNull
    static ForeignKey parseForeignKey(@NotNull ResultSet resultSet) throws SQLException {
        // Only the referenced column is null-guarded; a null table name from column 3 is passed to
        // ForeignKey as null.
        return new ForeignKey(resultSet.getString(3), Strings.nullToEmpty(resultSet.getString(4)));
    }
}
