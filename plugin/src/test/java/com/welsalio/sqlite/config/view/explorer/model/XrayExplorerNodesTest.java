/*
 * Runs XrayTableLoader and ColumnsLoader directly over an XrayConnection to a LocalXrayServer
 * serving a folder with shop.db, which holds customer, orders and the view big_orders. setUp
 * starts the server on port 0 and connects to the port it got through reflection. It then builds a
 * DataSourceNode for an Xray source, whose single database node is the parent the loaders attach
 * their nodes to. The helpers tables and columns run a loader into a list and key the nodes by
 * name in load order, so tests check both order and values. tearDown closes the connection, then
 * the server, then the project.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.sql.KeyType;
import com.welsalio.sqlite.xray.ServerConnection;
import com.welsalio.sqlite.xray.XrayConnection;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;
import xrayserver.LocalXrayServer;

/**
 * The explorer's Xray loaders (XrayTableLoader, ColumnsLoader) against the Xray server stand-in over a SQLite file
 * made here: tables and views of the database, columns with key types and the foreign-key target. The plug-in
 * reaches an app's server through a device's port forward; the test connects to the stand-in's port itself.
 */
public class XrayExplorerNodesTest {

    /**
     * Used both as the file name in the served folder and as the source's database name, so the
     * loaders ask the server for the file written here.
     */
    private static final String DATABASE = "shop.db";

    private HostProject project;
    private LocalXrayServer server;
    private XrayConnection connection;
    private XrayDataSource dataSource;
    /**
     * The source's only database node; it is passed to the table loader as parent and must come
     * back as each table node's parent.
     */
    private XrayDatabaseNode databaseNode;

    @Before
    public void setUp() throws Exception {
        final File databases = HostFixture.newFolder("databases");
        HostFixture.createDatabase(new File(databases, DATABASE),
                "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id), total REAL)",
                "CREATE VIEW big_orders AS SELECT id, total FROM orders WHERE total > 100");
        // Port 0 lets the system pick a free port, which getPort returns for the connection on the
        // next line.
        server = new LocalXrayServer(databases, "com.example.shop", 0);
        server.start();
        connection = connect(server.getPort());

        project = HostFixture.openProject(HostFixture.newFolder("xray"));
        dataSource = new XrayDataSource("shop", project);
        dataSource.getState().setDatabaseName(DATABASE);
        final DataSourceNode dataSourceNode = new DataSourceNode(dataSource, new RootNode(project));
        // A source with one database name yields exactly one database node, and the cast shows an
        // Xray source gets XrayDatabaseNode.
        assertEquals(1, dataSourceNode.getDatabaseNodes().size());
        databaseNode = (XrayDatabaseNode) dataSourceNode.getDatabaseNodes().get(0);
    }

    @After
    public void tearDown() throws Exception {
        // The connection is closed before the server it talks to; the project is closed last
        // because the nodes belong to it.
        connection.close();
        server.close();
        HostFixture.host().closeProject(project);
    }

    @Test
    public void loadsTablesAndViews() throws Exception {
        final Map<String, TableNode> tables = tables();

        // Tables come back in name order, not creation order: the view big_orders, created last,
        // comes first.
        assertEquals(ImmutableList.of("big_orders", "customer", "orders"), new ArrayList<>(tables.keySet()));
        assertEquals(TableNode.Type.VIEW, tables.get("big_orders").getType());
        assertEquals(TableNode.Type.TABLE, tables.get("customer").getType());
        assertSame(databaseNode, tables.get("orders").getParent());
    }

    @Test
    public void loadsColumnsWithKeysAndForeignKeyTarget() throws Exception {
        final Map<String, ColumnNode> orders = columns((XrayTableNode) tables().get("orders"));

        // Columns keep their declared order, unlike tables, so id, customer_id, total is the
        // CREATE TABLE order.
        assertEquals(ImmutableList.of("id", "customer_id", "total"), new ArrayList<>(orders.keySet()));
        assertEquals(KeyType.PRIMARY, orders.get("id").getKeyType());
        assertEquals("INTEGER", orders.get("id").getDataTypeName());
        assertEquals(KeyType.FOREIGN, orders.get("customer_id").getKeyType());
        assertEquals(KeyType.NONE, orders.get("total").getKeyType());
        // total has no NOT NULL and no key, so it is nullable and has no target node;
        // customer.name below is declared NOT NULL and is not nullable.
        assertTrue(orders.get("total").isNullable());
        assertNull(orders.get("total").getForeignKeyTargetNode());

        // The target node names the table and column of the REFERENCES clause, customer(id), and
        // refers back to the very same data source instance.
        final ForeignKeyTargetNode target = orders.get("customer_id").getForeignKeyTargetNode();
        assertNotNull(target);
        assertEquals("customer", target.getTarget().table);
        assertEquals("id", target.getTarget().destination);
        assertSame(dataSource, target.getDataSource());

        final Map<String, ColumnNode> customer = columns((XrayTableNode) tables().get("customer"));
        assertEquals(KeyType.NONE, customer.get("name").getKeyType());
        assertEquals(false, customer.get("name").isNullable());
        // A view's columns are those of its SELECT list, id and total, loaded through the same
        // XrayTableNode path as a table's.
        assertEquals(ImmutableList.of("id", "total"),
                new ArrayList<>(columns((XrayTableNode) tables().get("big_orders")).keySet()));
    }

    private Map<String, TableNode> tables() throws Exception {
        final List<TableNode> nodes = new ArrayList<>();
        // execute runs the loader on the open connection and fills nodes. The LinkedHashMap keeps
        // load order in its keys, and a repeated name would keep only the last node.
        new XrayTableLoader(databaseNode, dataSource, dataSource, nodes).execute(connection);
        final Map<String, TableNode> tables = new LinkedHashMap<>();
        for (TableNode node : nodes) {
            tables.put(node.getName(), node);
        }
        return tables;
    }

    private Map<String, ColumnNode> columns(XrayTableNode table) throws Exception {
        final List<ColumnNode> nodes = new ArrayList<>();
        new ColumnsLoader(table, dataSource, dataSource, nodes).execute(connection);
        final Map<String, ColumnNode> columns = new LinkedHashMap<>();
        for (ColumnNode node : nodes) {
            // Every column node must report the table it was loaded for as its parent.
            assertSame(table, node.getParent());
            columns.put(node.getName(), node);
        }
        return columns;
    }

    /**
     * A connection to the stand-in's port; the plug-in connects to the port of its settings, so the test reaches
     * the package-private members that take a port.
     */
    private static XrayConnection connect(int port) throws Exception {
        final ServerConnection serverConnection = new ServerConnection.Factory().createNew();
        // The lookup is by exact name and an int parameter; renaming connect or changing its
        // parameter makes getDeclaredMethod throw, failing setUp.
        final Method connect = ServerConnection.class.getDeclaredMethod("connect", int.class);
        connect.setAccessible(true);
        // The socket connection is opened first, so XrayConnection is built around a
        // ServerConnection already bound to the server's port.
        connect.invoke(serverConnection, port);
        final Constructor<XrayConnection> constructor =
                XrayConnection.class.getDeclaredConstructor(ServerConnection.class);
        constructor.setAccessible(true);
        return constructor.newInstance(serverConnection);
    }
}
