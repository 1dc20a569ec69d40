package com.welsalio.sqlite.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ExtensionAreas;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Disposer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Pages of a query's rows read from a SQLite file made here (25 rows, pages of 10): the first page, the next
 * ones from the last row shown, the last page, the page before, and the columns with their types and keys.
 */
public class JdbcQueryResultTest {

    private static final int PAGE_SIZE = 10;
    private static final String QUERY = "SELECT id, name, price, picture FROM item ORDER BY id";

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private LocalDataSource dataSource;
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        final File databaseFile = new File(temporaryFolder.getRoot(), "shop.db");
        connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE category (id INTEGER PRIMARY KEY)");
            statement.executeUpdate("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL,"
                    + " price REAL, picture BLOB, category_id INTEGER REFERENCES category(id))");
        }
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO item (id, name, price, picture) VALUES (?, ?, ?, ?)")) {
            for (int id = 1; id <= 25; id++) {
                insert.setInt(1, id);
                insert.setString(2, "item " + id);
                insert.setDouble(3, id * 1.5);
                insert.setBytes(4, id == 3 ? new byte[]{1, 2, 3} : null);
                insert.executeUpdate();
            }
        }

        disposable = Disposer.newDisposable();
        Extensions.registerAreaClass(ExtensionAreas.IDEA_PROJECT, null);
        dataSource = new LocalDataSource("shop", new MockProject(null, disposable));
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
        Disposer.dispose(disposable);
    }

    @Test
    public void firstPageHoldsPageSizeRows() throws Throwable {
        final QueryResult page = query(QUERY, 0);

        assertEquals(ids(1, 10), ids(page));
        assertEquals(1, page.getPageStart());
        assertTrue(page.getHasNextPage());
        assertEquals(QUERY, page.getQuery());
        assertEquals(7, page.getQueryIndex());
        assertEquals(1, page.getRows().get(0).index);
        assertEquals(10, page.getRows().get(9).index);
    }

    @Test
    public void nextPagesStartAfterTheLastRowShown() throws Throwable {
        final QueryResult first = query(QUERY, 0);
        final QueryResult second = query(QUERY, nextOffset(first));

        assertEquals(ids(11, 20), ids(second));
        assertEquals(11, second.getPageStart());
        assertEquals(11, second.getRows().get(0).index);
        assertTrue(second.getHasNextPage());

        final QueryResult third = query(QUERY, nextOffset(second));
        assertEquals(ids(21, 25), ids(third));
        assertEquals(21, third.getPageStart());
        assertFalse(third.getHasNextPage());
    }

    @Test
    public void lastPageHoldsTheRowsAfterTheLastFullPage() throws Throwable {
        final QueryResult last = query(QUERY, Integer.MAX_VALUE);

        assertEquals(ids(21, 25), ids(last));
        assertEquals(21, last.getPageStart());
        assertEquals(21, last.getRows().get(0).index);
        assertEquals(25, last.getRows().get(4).index);
        assertFalse(last.getHasNextPage());
    }

    @Test
    public void lastPageOfAnExactMultipleIsAFullPage() throws Throwable {
        final String query = "SELECT id FROM item WHERE id <= 20 ORDER BY id";

        final QueryResult last = query(query, Integer.MAX_VALUE);
        assertEquals(ids(11, 20), ids(last));
        assertEquals(11, last.getPageStart());

        final QueryResult second = query(query, PAGE_SIZE);
        assertEquals(ids(11, 20), ids(second));
        assertFalse(second.getHasNextPage());
    }

    @Test
    public void previousPageStartsOnePageBeforeThePageStart() throws Throwable {
        final QueryResult last = query(QUERY, Integer.MAX_VALUE);
        final QueryResult previous = query(QUERY, previousOffset(last));

        assertEquals(ids(11, 20), ids(previous));
        assertEquals(11, previous.getPageStart());

        final QueryResult first = query(QUERY, previousOffset(previous));
        assertEquals(ids(1, 10), ids(first));
        assertEquals(0, previousOffset(first));
    }

    @Test
    public void unlimitedPageHoldsAllRows() throws Throwable {
        final QueryResult all = query(QUERY, 0, Integer.MAX_VALUE);

        assertEquals(ids(1, 25), ids(all));
        assertFalse(all.getHasNextPage());
    }

    @Test
    public void emptyResultKeepsItsColumns() throws Throwable {
        final QueryResult empty = query("SELECT id, name FROM item WHERE id < 0", 0);

        assertTrue(empty.getRows().isEmpty());
        assertEquals(2, empty.getColumns().size());
        assertFalse(empty.getHasNextPage());
    }

    @Test
    public void readsColumnsWithTypesKeysAndValues() throws Throwable {
        final QueryResult page = query(
                "SELECT id, name, price, picture, category_id, id * 2 AS twice FROM item ORDER BY id", 0);
        final ImmutableList<Column> columns = page.getColumns();

        assertEquals(6, columns.size());
        assertColumn(columns.get(0), 0, "id", "item", DataType.INTEGER, KeyType.PRIMARY);
        assertColumn(columns.get(1), 1, "name", "item", DataType.TEXT, KeyType.NONE);
        assertFalse(columns.get(1).nullable);
        assertColumn(columns.get(2), 2, "price", "item", DataType.REAL, KeyType.NONE);
        assertTrue(columns.get(2).nullable);
        assertColumn(columns.get(3), 3, "picture", "item", DataType.BLOB, KeyType.NONE);
        assertColumn(columns.get(4), 4, "category_id", "item", DataType.INTEGER, KeyType.FOREIGN);
        assertEquals("twice", columns.get(5).name);
        assertEquals("", columns.get(5).table);
        assertNull(columns.get(5).keyType);

        final Row third = page.getRows().get(2);
        assertEquals(3, ((Number) third.values[0]).intValue());
        assertEquals("item 3", third.values[1]);
        assertEquals(4.5, ((Number) third.values[2]).doubleValue(), 0.0);
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) third.values[3]);
        assertNull(third.values[4]);
        assertEquals(6, ((Number) third.values[5]).intValue());
    }

    @Test
    public void keepsTheWidestTextOfEachColumn() throws Throwable {
        final QueryResult page = query("SELECT id, name, category_id FROM item ORDER BY id", 0);

        final String[] widest = page.getMaxLengths();
        assertEquals("id", widest[0]);
        assertEquals("item 10", widest[1]);
        assertEquals("category_id", widest[2]);
    }

    // The offsets the result panel asks for: the next page starts at the last row shown, the previous one a page
    // before the page start (never before the first row).
    private static int nextOffset(QueryResult page) {
        final ImmutableList<Row> rows = page.getRows();
        return rows.get(rows.size() - 1).index;
    }

    private static int previousOffset(QueryResult page) {
        return Math.max(page.getPageStart() - PAGE_SIZE - 1, 0);
    }

    private QueryResult query(String query, int offset) throws Throwable {
        return query(query, offset, PAGE_SIZE);
    }

    private QueryResult query(String query, int offset, int pageSize) throws Throwable {
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            return JdbcQueryResult.create(dataSource, new JdbcResultExtractor(resultSet, connection.getMetaData()),
                    7, query, offset, pageSize, null);
        }
    }

    private static void assertColumn(Column column, int index, String name, String table, DataType type,
                                     KeyType keyType) {
        assertEquals(index, column.index);
        assertEquals(name, column.name);
        assertEquals(table, column.table);
        assertEquals(type, column.type);
        assertEquals(keyType, column.keyType);
    }

    private static List<Integer> ids(int from, int to) {
        final List<Integer> ids = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    private static List<Integer> ids(QueryResult result) {
        final List<Integer> ids = new ArrayList<>();
        for (Row row : result.getRows()) {
            ids.add(((Number) row.values[0]).intValue());
        }
        return ids;
    }
}
