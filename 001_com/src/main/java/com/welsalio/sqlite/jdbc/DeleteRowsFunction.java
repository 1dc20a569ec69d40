/*
 * Deletes a set of rows from one table by running one prepared delete per row and committing once
 * at the end. JdbcQueryResult.deleteRows builds the statement from the same key column list passed
 * here, so the placeholders follow that list's order.
 */
package com.welsalio.sqlite.jdbc;

import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deletes rows in one transaction: the delete statement is run once per row, with the row's values of the key
 * columns as its parameters; any failure rolls all of them back.
 */
class DeleteRowsFunction extends DatabaseAccess.Function<Connection, Void> {

    @NotNull
    final String statement;

    @NotNull
    final List<Column> keyColumns;

    @NotNull
    final Collection<Row> rows;

    DeleteRowsFunction(@NotNull DataSource dataSource,
                       @NotNull String statement,
                       @NotNull List<Column> keyColumns,
                       @NotNull Collection<Row> rows) {
        super(dataSource);
        this.statement = statement;
        this.keyColumns = keyColumns;
        this.rows = rows;
    }

    @Override
    public @Nullable Void execute(@NotNull Connection connection) throws DatabaseException {
        // One prepared statement is reused for every row; only its parameters change.
        try (PreparedStatement preparedStatement = connection.prepareStatement(statement)) {
            for (Row row : rows) {
                int idx = 1;
                for (Column keyColumn : keyColumns) {
                    // Parameters are numbered from 1 in keyColumns order, and column.index picks
                    // the row's value. With key columns (id, name), parameter 1 gets the row's id
                    // and parameter 2 its name.
                    preparedStatement.setObject(idx++, row.values[keyColumn.index]);
                }
                preparedStatement.executeUpdate();
            }

            // Reached only after every delete has run. With no rows nothing is executed, but
            // commit is still called.
            connection.commit();
        } catch (Exception e) {
            // Any failure, whether in prepare, bind, delete or commit, rolls back the rows deleted
            // so far and is rethrown with the statement text.
            Jdbc.rollback(connection);
            throw DatabaseException.wrap(e, statement);
        }
        return null;
    }
}
