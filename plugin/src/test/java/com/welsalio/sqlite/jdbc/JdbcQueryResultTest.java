/*
 * Reads query results from a SQLite file built here and checks the rules of the QueryResult that
 * JdbcQueryResult.create builds from a JdbcResultExtractor. The file has 25 items: id i, name
 * 'item i', price i * 1.5, a three-byte picture only on row 3, and a null category. One connection
 * and one data source, on a project the host opened, are shared by all tests and set up once per
 * class. Each test runs its SQL through query with a page size of 10 and an offset of its own,
 * then checks rows, page bounds, the next-page flag, column metadata, widest texts or row
 * equality.
 */
package com.welsalio.sqlite.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.sql.DataType;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.sql.QueryResult;
import com.welsalio.sqlite.sql.model.Column;
import com.welsalio.sqlite.sql.model.Row;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of a query's result read from a SQLite file made here (25 rows, pages of 10) for a data source of a project
 * the host opened: the last page of an exact multiple of the page size, an empty result, the columns with their
 * types and keys, the widest text of each column.
 */
public class JdbcQueryResultTest {

    /**
     * With 20 matching rows this splits evenly into two full pages, the case tested first.
     */
    private static final int PAGE_SIZE = 10;

    private static LocalDataSource dataSource;
    private static Connection connection;

    @BeforeClass
    public static void setUp() throws Exception {
        final File folder = HostFixture.newFolder("results");
        dataSource = new LocalDataSource("shop", HostFixture.openProject(folder));
        // The recursive CTE counts i from 1 to 25, one item per value. The CASE leaves picture
        // NULL except x'010203' on row 3, and every category_id is NULL.
        connection = DriverManager.getConnection("jdbc:sqlite:" + HostFixture.createDatabase(
                new File(folder, "shop.db"),
                "CREATE TABLE category (id INTEGER PRIMARY KEY)",
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL, price REAL, picture BLOB,"
                        + " category_id INTEGER REFERENCES category(id))",
                "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 25) INSERT INTO item"
                        + " SELECT i, 'item ' || i, i * 1.5, CASE i WHEN 3 THEN x'010203' END, NULL FROM n"));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        connection.close();
    }

    @Test
    public void lastPageOfAnExactMultipleIsAFullPage() throws Throwable {
        final String query = "SELECT id FROM item WHERE id <= 20 ORDER BY id";

        // An offset past the end yields the last page: ids 11 to 20, a full page starting at 11,
        // not an empty page after row 20.
        final QueryResult last = query(query, Integer.MAX_VALUE);
        assertEquals(ids(11, 20), ids(last));
        assertEquals(11, last.getPageStart());

        // Offset 10 gives the same page, and since row 20 is the last match there is no next page.
        final QueryResult second = query(query, PAGE_SIZE);
        assertEquals(ids(11, 20), ids(second));
        assertFalse(second.getHasNextPage());
    }

    @Test
    public void emptyResultKeepsItsColumns() throws Throwable {
        // No row matches, yet both selected columns are still reported.
        final QueryResult empty = query("SELECT id, name FROM item WHERE id < 0", 0);

        assertTrue(empty.getRows().isEmpty());
        assertEquals(2, empty.getColumns().size());
        assertFalse(empty.getHasNextPage());
    }

    @Test
    public void readsColumnsWithTypesKeysAndValues() throws Throwable {
        // Row index 2 is item 3: price 3 * 1.5 = 4.5, the only picture, a NULL category, and twice
        // = 6.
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
        // A computed column comes from no table, so its table is empty and it has no key type.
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
        // Offset 0 with page size 10 covers ids 1 to 10. "id" and "10" tie at two characters and
        // the header is kept. "item 10" is the only seven-character name, and category_id has only
        // NULLs, so its header stands.
        final QueryResult page = query("SELECT id, name, category_id FROM item ORDER BY id", 0);

        final String[] widest = page.getMaxLengths();
        assertEquals("id", widest[0]);
        assertEquals("item 10", widest[1]);
        assertEquals("category_id", widest[2]);
    }

    @Test
    public void aRowAndItsCopyAreOneInAHashSet() throws Throwable {
        final Row row = query("SELECT id, name FROM item ORDER BY id", 0).getRows().get(0);
        // A copy must be equal and hash alike, or the set would not find it.
        assertTrue(new HashSet<>(Collections.singleton(row)).contains(row.createCopy()));
    }

    /**
     * The statement and result set close on return, yet the tests read rows afterwards, so create
     * must already hold everything it reads.
     */
    private static QueryResult query(String query, int offset) throws Throwable {
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {
            return JdbcQueryResult.create(dataSource, new JdbcResultExtractor(resultSet, connection.getMetaData()),
                    7, query, offset, PAGE_SIZE, null);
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

    /**
     * Inclusive on both ends: ids(11, 20) has ten values.
     */
    private static List<Integer> ids(int from, int to) {
        final List<Integer> ids = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Reads the first column of each row as an int, in row order.
     */
    private static List<Integer> ids(QueryResult result) {
        final List<Integer> ids = new ArrayList<>();
        for (Row row : result.getRows()) {
            ids.add(((Number) row.values[0]).intValue());
        }
        return ids;
    }
}
