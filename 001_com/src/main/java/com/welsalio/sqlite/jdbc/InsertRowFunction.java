/*
 * Inserts one row into the table that the query result reports, as a DatabaseAccess function bound
 * to a data source. An INSERT is built from the table name and the given column list. Each
 * column's value is taken from the row by the column's own index, converted, and bound in list
 * order, then executed and committed. Any failure calls Jdbc.rollback and is rethrown wrapped with
 * the SQL.
 */
package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.StatementBuilder;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.util.Statements;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class InsertRowFunction extends DatabaseAccess.Function<Connection, Void> {

    final JdbcQueryResult result;

    final List<Column> columns;

    final Row row;

    InsertRowFunction(JdbcQueryResult result,
                      DataSource dataSource,
                      List<Column> columns,
                      Row row) {
        super(dataSource);
        this.result = result;
        this.columns = columns;
        this.row = row;
    }

    @Override
    public @Nullable Void execute(@NotNull Connection connection) throws DatabaseException {
        String sql = StatementBuilder.insert(result.getTableName(), columns);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters start at 1 and follow the order of columns. For example, columns at
            // indexes 3 and 0 bind row.values[3] to parameter 1 and row.values[0] to parameter 2.
            int idx = 1;
            for (Column column : columns) {
                Object value = row.values[column.index];
                statement.setObject(idx++, Statements.getValueToUpdate(value));
            }
            statement.executeUpdate();

            // Under JDBC, commit throws while auto-commit is on, and that failure would also reach
            // the rollback below.
            connection.commit();
        } catch (Exception e) {
            Jdbc.rollback(connection);
            throw DatabaseException.wrap(e, sql);
        }
        return null;
    }
}
