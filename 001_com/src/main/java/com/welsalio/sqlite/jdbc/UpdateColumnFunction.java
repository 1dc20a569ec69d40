/*
 * Writes a new value into one column of one row and then mirrors it in the row's in-memory values.
 * The UPDATE comes from the column and the columns that JdbcQueryResult.getColumnRows returns. Its
 * first parameter is the converted new value, and the row's current values for those columns
 * follow in order. The memory copy changes only after commit succeeds.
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

class UpdateColumnFunction extends DatabaseAccess.Function<Connection, Void> {

    final JdbcQueryResult result;

    final Column column;

    final Row row;

    final Object value;

    UpdateColumnFunction(JdbcQueryResult result,
                         DataSource dataSource,
                         Column column,
                         Row row,
                         Object value) {
        super(dataSource);
        this.result = result;
        this.column = column;
        this.row = row;
        this.value = value;
    }

    @Override
    public @Nullable Void execute(@NotNull Connection connection) throws DatabaseException {
        List<Column> rowColumns = JdbcQueryResult.getColumnRows(result, column);

        String sql = StatementBuilder.update(column, rowColumns);

        Object[] values = row.values;

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            int idx = 1;
            Object valueToUpdate = Statements.getValueToUpdate(value);
            // The new value must fill the first placeholder, ahead of all row columns.
            statement.setObject(idx++, valueToUpdate);
            for (Column rowColumn : rowColumns) {
                // These values are bound as stored, without conversion. For example, rowColumns
                // [id] at index 0 with values [7, "x"] give parameters (new value, 7).
                statement.setObject(idx++, values[rowColumn.index]);
            }
            statement.executeUpdate();

            connection.commit();

            // Reaching this step means the commit succeeded, so a failure leaves row.values
            // untouched.
            if (valueToUpdate instanceof byte[]) {
                // Byte arrays are kept in the converted form that was written.
                row.values[column.index] = valueToUpdate;
            } else {
                // Other types keep the caller's value, not the converted one.
                row.values[column.index] = value;
            }
        } catch (Exception e) {
            Jdbc.rollback(connection);
            throw DatabaseException.wrap(e, sql);
        }
        return null;
    }
}
