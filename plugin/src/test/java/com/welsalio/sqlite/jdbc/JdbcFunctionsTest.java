package com.welsalio.sqlite.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.exception.DatabaseException;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ExtensionAreas;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The grid's insert, update and delete functions on a SQLite file made here, read back through JDBC: each binds
 * the row's values as parameters, commits, and on a refusal (a NOT NULL column, an aborting trigger) rolls back
 * and leaves the database as it was.
 * <p>
 * The statement texts come from {@code StatementBuilder}, whose SQL fragments are hidden strings (blank); the
 * connection here runs, in their place, the statement the builder stands for, with the same parameters.
 */
public class JdbcFunctionsTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private LocalDataSource dataSource;
    private Connection connection;
    private JdbcQueryResult result;

    @Before
    public void setUp() throws Throwable {
        disposable = Disposer.newDisposable();
        Extensions.registerAreaClass(ExtensionAreas.IDEA_PROJECT, null);
        ApplicationManager.setApplication(new MockApplication(disposable), disposable);
        dataSource = new LocalDataSource("shop", new MockProject(null, disposable));

        final File databaseFile = new File(temporaryFolder.getRoot(), "shop.db");
        connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL, price REAL,"
                    + " picture BLOB)");
            statement.executeUpdate("INSERT INTO item VALUES (1, 'pen', 1.5, NULL), (2, 'ink', 3.0, NULL),"
                    + " (3, 'pad', 2.25, NULL)");
        }
        connection.setAutoCommit(false);

        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT id, name, price, picture FROM item")) {
            result = JdbcQueryResult.create(dataSource, new JdbcResultExtractor(resultSet, connection.getMetaData()),
                    1, "SELECT id, name, price, picture FROM item", 0, 100, statementOnTable("item"));
        }
        connection.commit();
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
        Disposer.dispose(disposable);
    }

    @Test
    public void updateWritesTheNewValueToTheRowOfItsKey() throws Exception {
        final Row ink = result.getRows().get(1);

        new UpdateColumnFunction(result, dataSource, column("price"), ink, 4.75)
                .execute(runningInstead("UPDATE item SET price = ? WHERE id = ?"));

        assertEquals(Arrays.asList("1|pen|1.5", "2|ink|4.75", "3|pad|2.25"), readItems());
        assertEquals(4.75, ink.values[2]);
    }

    @Test
    public void updateWritesTheBytesOfAChosenFile() throws Exception {
        final File picture = temporaryFolder.newFile("picture.bin");
        java.nio.file.Files.write(picture.toPath(), new byte[]{7, 8, 9});
        final Row pen = result.getRows().get(0);

        new UpdateColumnFunction(result, dataSource, column("picture"), pen, picture)
                .execute(runningInstead("UPDATE item SET picture = ? WHERE id = ?"));

        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT picture FROM item WHERE id = 1")) {
            assertTrue(resultSet.next());
            assertArrayEquals(new byte[]{7, 8, 9}, resultSet.getBytes(1));
        }
        assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) pen.values[3]);
    }

    @Test
    public void notNullRefusalLeavesTheDatabaseUnchanged() throws Exception {
        final Row pad = result.getRows().get(2);

        try {
            new UpdateColumnFunction(result, dataSource, column("name"), pad, null)
                    .execute(runningInstead("UPDATE item SET name = ? WHERE id = ?"));
            fail("SQLite refuses NULL in a NOT NULL column");
        } catch (DatabaseException e) {
            assertTrue(rootCause(e).getMessage().contains("NOT NULL"));
        }

        assertEquals(Arrays.asList("1|pen|1.5", "2|ink|3.0", "3|pad|2.25"), readItems());
        assertEquals("pad", pad.values[1]);
    }

    @Test
    public void insertWritesTheValuesOfTheInsertableColumns() throws Exception {
        final Row row = new Row(4, new Object[]{null, "cap", 0.5, null});
        final List<Column> columns = ImmutableList.of(column("name"), column("price"));

        new InsertRowFunction(result, dataSource, columns, row)
                .execute(runningInstead("INSERT INTO item (name, price) VALUES (?, ?)"));

        assertEquals(Arrays.asList("1|pen|1.5", "2|ink|3.0", "3|pad|2.25", "4|cap|0.5"), readItems());
    }

    @Test
    public void insertRefusedForNotNullLeavesTheDatabaseUnchanged() throws Exception {
        final Row row = new Row(4, new Object[]{null, null, 0.5, null});
        final List<Column> columns = ImmutableList.of(column("name"), column("price"));

        try {
            new InsertRowFunction(result, dataSource, columns, row)
                    .execute(runningInstead("INSERT INTO item (name, price) VALUES (?, ?)"));
            fail("SQLite refuses NULL in a NOT NULL column");
        } catch (DatabaseException e) {
            assertTrue(rootCause(e).getMessage().contains("NOT NULL"));
        }

        assertEquals(Arrays.asList("1|pen|1.5", "2|ink|3.0", "3|pad|2.25"), readItems());
    }

    @Test
    public void deleteRemovesTheRowsOfTheirKeysInOneTransaction() throws Exception {
        final List<Row> rows = ImmutableList.of(result.getRows().get(0), result.getRows().get(2));

        new DeleteRowsFunction(dataSource, "DELETE FROM item WHERE id = ?", ImmutableList.of(column("id")), rows)
                .execute(connection);

        assertEquals(Arrays.asList("2|ink|3.0"), readItems());
    }

    @Test
    public void refusedDeleteLeavesAllRows() throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TRIGGER keep_pad BEFORE DELETE ON item WHEN old.name = 'pad'"
                    + " BEGIN SELECT RAISE(ABORT, 'pad stays'); END");
        }
        connection.commit();
        final List<Row> rows = ImmutableList.of(result.getRows().get(0), result.getRows().get(2));

        try {
            new DeleteRowsFunction(dataSource, "DELETE FROM item WHERE id = ?", ImmutableList.of(column("id")), rows)
                    .execute(connection);
            fail("the trigger refuses the delete");
        } catch (DatabaseException e) {
            assertTrue(rootCause(e).getMessage().contains("pad stays"));
        }

        assertEquals(Arrays.asList("1|pen|1.5", "2|ink|3.0", "3|pad|2.25"), readItems());
    }

    @Test
    public void keysOfAnUpdateAreThePrimaryKeyColumns() {
        assertEquals(ImmutableList.of(column("id")), JdbcQueryResult.getColumnRows(result, column("price")));
        assertEquals("item", result.getTableName());
    }

    @Test
    public void emptyResultHasNoRowsAndNoColumns() {
        final JdbcQueryResult empty = JdbcQueryResult.empty(dataSource);

        assertTrue(empty.getRows().isEmpty());
        assertTrue(empty.getColumns().isEmpty());
        assertNull(empty.getStatement());
        assertNull(empty.getTableName());
    }

    private Column column(String name) {
        for (Column column : result.getColumns()) {
            if (column.name.equals(name)) {
                return column;
            }
        }
        throw new AssertionError(name);
    }

    private List<String> readItems() throws Exception {
        final List<String> items = new ArrayList<>();
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT id, name, price FROM item ORDER BY id")) {
            while (resultSet.next()) {
                items.add(resultSet.getInt(1) + "|" + resultSet.getString(2) + "|" + resultSet.getDouble(3));
            }
        }
        connection.commit();
        return items;
    }

    private static Throwable rootCause(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }

    /**
     * The test's connection, preparing the given SQL in place of the statement the builder gave.
     */
    private Connection runningInstead(String sql) {
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("prepareStatement") && args != null && args.length == 1) {
                        args = new Object[]{sql};
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * A statement of a dummy file that shows the given table, as the explorer's "show data" makes it.
     */
    private static SqliteStatement statementOnTable(String table) {
        final PsiFile file = (PsiFile) Proxy.newProxyInstance(JdbcFunctionsTest.class.getClassLoader(),
                new Class[]{PsiFile.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getUserData") && args[0] == SqliteFile.SELECTED_TABLE_NAME_KEY) {
                        return table;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        return (SqliteStatement) Proxy.newProxyInstance(JdbcFunctionsTest.class.getClassLoader(),
                new Class[]{SqliteStatement.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getContainingFile")) {
                        return file;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
