package com.welsalio.sqlite.config.view.explorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ExtensionAreas;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Disposer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The explorer's nodes over a local SQLite file made here (two tables joined by a foreign key, and a view): the
 * database, its tables and views, their columns with key types, and the foreign-key target, read through JDBC.
 */
public class JdbcExplorerNodesTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private File databaseFile;
    private LocalDataSource dataSource;
    private DataSourceNode dataSourceNode;

    @Before
    public void setUp() throws Exception {
        databaseFile = new File(temporaryFolder.getRoot(), "shop.db");
        execute("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id),"
                        + " total REAL)",
                "CREATE VIEW big_orders AS SELECT id, total FROM orders WHERE total > 100");

        disposable = Disposer.newDisposable();
        // a bare MockProject needs the project area of the extensions, which an application environment registers
        Extensions.registerAreaClass(ExtensionAreas.IDEA_PROJECT, null);
        final MockProject project = new MockProject(null, disposable);
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        dataSource.getState().setDatabaseName("shop.db");
        dataSourceNode = new DataSourceNode(dataSource, new RootNode(project));
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void findsTheDatabaseOfTheDataSource() {
        final ImmutableList<DatabaseNode> databases = dataSourceNode.getDatabaseNodes();

        assertEquals(1, databases.size());
        final DatabaseNode database = databases.get(0);
        assertTrue(database instanceof JdbcDatabaseNode);
        assertEquals("shop.db", database.getName());
        assertSame(dataSource, database.getDataSource());
        assertSame(dataSourceNode, database.getParent());
        assertSame(databases, dataSourceNode.getDatabaseNodes());
        assertEquals("shop", dataSourceNode.getName());
        assertTrue(dataSourceNode.isReferringTo(dataSource));
        assertFalse(dataSourceNode.isReferringTo(dataSource.copy()));
    }

    @Test
    public void findsTablesAndViews() throws Exception {
        final Map<String, TableNode> tables = tables();

        assertTrue(tables.keySet().containsAll(ImmutableList.of("customer", "orders", "big_orders")));
        assertEquals(TableNode.Type.TABLE, tables.get("customer").getType());
        assertEquals(TableNode.Type.TABLE, tables.get("orders").getType());
        assertEquals(TableNode.Type.VIEW, tables.get("big_orders").getType());
        assertTrue(tables.get("orders").getType().isModifiable());
        assertFalse(tables.get("big_orders").getType().isModifiable());
        assertTrue(tables.get("orders") instanceof JdbcTableNode);
        assertSame(dataSourceNode.getDatabaseNodes().get(0), tables.get("orders").getParent());
        assertSame(dataSource, tables.get("orders").getDataSource());
    }

    @Test
    public void findsColumnsWithTheirTypesAndKeys() throws Exception {
        final Map<String, ColumnNode> customer = columns(tables().get("customer"));
        assertEquals(ImmutableList.of("id", "name"), new ArrayList<>(customer.keySet()));
        assertEquals(KeyType.PRIMARY, customer.get("id").getKeyType());
        assertEquals("INTEGER", customer.get("id").getDataTypeName());
        assertEquals(KeyType.NONE, customer.get("name").getKeyType());
        assertEquals("TEXT", customer.get("name").getTypeName());
        assertFalse(customer.get("name").isNullable());

        final Map<String, ColumnNode> orders = columns(tables().get("orders"));
        assertEquals(ImmutableList.of("id", "customer_id", "total"), new ArrayList<>(orders.keySet()));
        assertEquals(KeyType.PRIMARY, orders.get("id").getKeyType());
        assertEquals(KeyType.FOREIGN, orders.get("customer_id").getKeyType());
        assertEquals(KeyType.NONE, orders.get("total").getKeyType());
        assertEquals("REAL", orders.get("total").getDataTypeName());
        assertTrue(orders.get("total").isNullable());
        assertSame(KeyType.FOREIGN.getIcon(), orders.get("customer_id").getIcon());
        assertSame(tables().get("orders"), orders.get("total").getParent());
    }

    @Test
    public void findsTheTargetOfAForeignKey() throws Exception {
        final Map<String, ColumnNode> orders = columns(tables().get("orders"));

        final ColumnNode customerId = orders.get("customer_id");
        final ForeignKeyTargetNode target = customerId.getForeignKeyTargetNode();
        assertNotNull(target);
        assertEquals("customer", target.getTarget().table);
        assertEquals("id", target.getTarget().destination);
        assertSame(customerId, target.getParent());
        assertSame(dataSource, target.getDataSource());
        assertNull(orders.get("id").getForeignKeyTargetNode());
        assertNull(orders.get("total").getForeignKeyTargetNode());
    }

    @Test
    public void findsTheColumnsOfAView() throws Exception {
        final Map<String, ColumnNode> view = columns(tables().get("big_orders"));

        assertEquals(ImmutableList.of("id", "total"), new ArrayList<>(view.keySet()));
        assertNull(view.get("id").getForeignKeyTargetNode());
    }

    @Test
    public void readsTheSchemaAgainAfterASync() throws Exception {
        assertFalse(tables().containsKey("item"));
        assertEquals(2, columns(tables().get("customer")).size());
        execute("CREATE TABLE item (id INTEGER PRIMARY KEY, label TEXT)",
                "ALTER TABLE customer ADD COLUMN email TEXT");

        assertFalse(tables().containsKey("item"));
        dataSourceNode.sync();

        assertTrue(tables().containsKey("item"));
        assertEquals(3, columns(tables().get("customer")).size());
    }

    private Map<String, TableNode> tables() throws Exception {
        final Map<String, TableNode> tables = new LinkedHashMap<>();
        for (TableNode table : dataSourceNode.getDatabaseNodes().get(0).getTableNodes()) {
            tables.put(table.getName(), table);
        }
        return tables;
    }

    private static Map<String, ColumnNode> columns(TableNode table) throws Exception {
        final Map<String, ColumnNode> columns = new LinkedHashMap<>();
        for (ColumnNode column : table.getColumnNodes()) {
            columns.put(column.getName(), column);
        }
        return columns;
    }

    private void execute(String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
    }
}
