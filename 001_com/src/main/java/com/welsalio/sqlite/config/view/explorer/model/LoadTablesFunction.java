/*
 * Lists every table in the connected database and appends one JdbcTableNode per table to a list
 * the caller passes in. The constructor takes the parent database node, a DataSource for the
 * superclass, the list to fill and a JdbcDataSource that is only read when reporting errors.
 * execute walks the rows of DatabaseMetaData.getTables, skips names found in DatabaseNode.keys,
 * and wraps any failure in a DatabaseException.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.base.Strings;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;
import com.welsalio.sqlite.service.DatabaseAccess.Function;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LoadTablesFunction extends Function<Connection, Void> {

    /**
     * execute only adds to this list and never clears it, so calling it again on the same list
     * adds every table a second time.
     */
    final List tables;
    final JdbcDataSource dataSource3;
    final JdbcDatabaseNode databaseNode;
    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    LoadTablesFunction(
        JdbcDatabaseNode databaseNode,
        DataSource dataSource,
        List tables,
        JdbcDataSource dataSource2) {
        super(dataSource);
        this.databaseNode = databaseNode;
        this.tables = tables;
        this.dataSource3 = dataSource2;
    }

    // Reverses the XOR encoding applied to the string table.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 5 uses the same key as index 0.
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Nullable
    @Override
    public Void execute(@NotNull Connection connection) throws DatabaseException {
        try (
            ResultSet resultSet =
                connection.getMetaData().getTables(null, null, null, null)) {
            while (resultSet.next()) {
                // Column 3 of getTables is TABLE_NAME and column 4 is TABLE_TYPE, so the node's
                // description holds the table type, or "" when that is null.
                final String name = resultSet.getString(3);
                if (DatabaseNode.keys.contains(name)) {
                    continue;
                }
                final String description = Strings.nullToEmpty(resultSet.getString(4));
                this.tables.add(new JdbcTableNode(name, description, this.databaseNode));
            }
        } catch (Exception e) {
            throw new DatabaseException(
                String.format(
                    STRINGS[6],
                    dataSource3.getLocalFilePath().getPath(),
                    e.getMessage()
                ),
                e
            );
        }
        return null;
    }
}
