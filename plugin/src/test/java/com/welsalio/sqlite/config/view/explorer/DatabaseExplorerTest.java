/*
 * setUp opens a project through ShopProject.open with shop.db built from three statements,
 * registers a tool window, and lets DatabaseExplorerFactory fill it. It then takes the explorer
 * from the first content's component and takes the tree structure from the explorer's tree
 * builder. The tests read nodes from two places: the explorer model (getDataSourceNodes,
 * findTable, findColumn) and the structure (descriptors, parents, leaves). The root shows no
 * children while ExplorerEnabledCondition is false, so every node a test checks is reached through
 * the model. The last test rewrites the file and shows that the model reads the new schema only
 * after sync.
 */
package com.welsalio.sqlite.config.view.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ColumnNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DataSourceNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DatabaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ForeignKeyTargetNodeDescriptor;
import com.welsalio.sqlite.config.view.node.TableNodeDescriptor;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The Database Explorer of a project whose state lists a local SQLite file made here (two tables joined by a foreign
 * key, and a view), its content built through the tool window's factory. The tree stays empty behind the explorer's
 * gate (hidden names); the explorer's model holds what the tree would show.
 */
public class DatabaseExplorerTest {

    private File folder;
    private HostProject project;
    private DatabaseExplorer explorer;
    private DatabaseTreeStructure structure;

    @Before
    public void setUp() throws Exception {
        folder = HostFixture.newFolder("explorer");
        project = ShopProject.open(folder,
                "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id), total REAL)",
                "CREATE VIEW big_orders AS SELECT id, total FROM orders WHERE total > 100");
        // The id is arbitrary here; only the content the factory adds to the window is used.
        final ToolWindow toolWindow = ToolWindowManager.getInstance(project)
                .registerToolWindow("explorer", false, ToolWindowAnchor.LEFT, project, true);
        new DatabaseExplorerFactory().createToolWindowContent(project, toolWindow);
        // The first content is taken as the explorer, so the factory must have added at least one
        // content.
        explorer = (DatabaseExplorer) toolWindow.getContentManager().getContents()[0].getComponent();
        structure = DatabaseExplorer.getTreeBuilder(explorer).getDatabaseTreeStructure();
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    @Test
    public void findsDatabasesTablesColumnsKeysAndForeignKeyTargets() throws Exception {
        assertSame(DatabaseExplorer.getInstance(project), explorer);
        // The tree root has no children because the enabled condition, checked next, is false; the
        // model below still holds the nodes.
        assertEquals(0, structure.getChildElements(structure.getRootElement()).length);
        assertFalse(new ExplorerEnabledCondition().value(project));

        // The model still lists the one data source from the project state, even though the tree
        // shows nothing.
        final DataSourceNode shop = only(explorer.getDataSourceNodes());
        assertEquals("shop", shop.getName());
        final DatabaseNode database = only(shop.getDatabaseNodes());
        assertEquals("shop.db", database.getName());
        final Map<String, TableNode> tables = byName(database.getTableNodes());
        assertEquals(TableNode.Type.TABLE, tables.get("customer").getType());
        assertEquals(TableNode.Type.TABLE, tables.get("orders").getType());
        assertEquals(TableNode.Type.VIEW, tables.get("big_orders").getType());

        final Map<String, ColumnNode> orders = byName(tables.get("orders").getColumnNodes());
        // byName keeps insertion order, so the column names come out in declaration order, id,
        // customer_id, total, which confirms the node order too.
        assertEquals(ImmutableList.of("id", "customer_id", "total"), new ArrayList<>(orders.keySet()));
        assertEquals(KeyType.PRIMARY, orders.get("id").getKeyType());
        // customer_id is FOREIGN because of its REFERENCES clause, and id is PRIMARY from INTEGER
        // PRIMARY KEY.
        assertEquals(KeyType.FOREIGN, orders.get("customer_id").getKeyType());
        assertEquals(KeyType.NONE, orders.get("total").getKeyType());
        assertEquals("REAL", orders.get("total").getDataTypeName());
        assertFalse(byName(tables.get("customer").getColumnNodes()).get("name").isNullable());
        // The view's columns are the two its SELECT lists, id and total, in that order.
        assertEquals(ImmutableList.of("id", "total"),
                new ArrayList<>(byName(tables.get("big_orders").getColumnNodes()).keySet()));

        final ForeignKeyTargetNode target = orders.get("customer_id").getForeignKeyTargetNode();
        // The target is read from REFERENCES customer(id): the table is customer and the
        // destination column is id.
        assertEquals("customer", target.getTarget().table);
        assertEquals("id", target.getTarget().destination);
        assertNull(orders.get("total").getForeignKeyTargetNode());
        // Asking with CUSTOMER and ID returns the same node as customer and id, so the lookup
        // ignores case.
        assertSame(explorer.findColumn(ShopProject.shop(project), "CUSTOMER", "ID"),
                byName(tables.get("customer").getColumnNodes()).get("id"));
    }

    @Test
    public void describesEachNodeAndKnowsItsParent() throws Exception {
        final RootNode root = structure.getRootElement();
        final DataSourceNode shop = only(root.getDataSourceNodes());
        final DatabaseNode database = only(shop.getDatabaseNodes());
        final TableNode orders = explorer.findTable(ShopProject.shop(project), "orders");
        final ColumnNode customerId = explorer.findColumn(ShopProject.shop(project), "orders", "customer_id");
        final ForeignKeyTargetNode target = customerId.getForeignKeyTargetNode();

        // The root descriptor has no parent; each one below is built under the descriptor made
        // just before it.
        final BaseNodeDescriptor rootDescriptor = structure.createDescriptor(root, null);
        assertTrue(rootDescriptor instanceof RootNodeDescriptor);
        final BaseNodeDescriptor source = assertDescribes(shop, rootDescriptor, DataSourceNodeDescriptor.class, "shop");
        final BaseNodeDescriptor base = assertDescribes(database, source, DatabaseNodeDescriptor.class, "shop.db");
        final BaseNodeDescriptor table = assertDescribes(orders, base, TableNodeDescriptor.class, "orders");
        final BaseNodeDescriptor column = assertDescribes(customerId, table, ColumnNodeDescriptor.class, "customer_id");
        assertDescribes(target, column, ForeignKeyTargetNodeDescriptor.class, "customer");
        // An element that is not an explorer node, such as an empty string, gets a placeholder
        // descriptor.
        assertTrue(structure.createDescriptor("", table) instanceof PlaceholderNodeDescriptor);

        // Each parent is one level up, from foreign key target to root, and the root's parent is
        // null.
        assertSame(customerId, structure.getParentElement(target));
        assertSame(orders, structure.getParentElement(customerId));
        assertSame(database, structure.getParentElement(orders));
        assertSame(shop, structure.getParentElement(database));
        assertSame(root, structure.getParentElement(shop));
        assertNull(structure.getParentElement(root));
        // A foreign key target and a column without one are leaves, while a column with a target
        // and a table have children.
        assertTrue(structure.isAlwaysLeaf(target));
        assertTrue(structure.isAlwaysLeaf(explorer.findColumn(ShopProject.shop(project), "orders", "total")));
        assertFalse(structure.isAlwaysLeaf(customerId));
        assertFalse(structure.isAlwaysLeaf(orders));
    }

    @Test
    public void aSyncedNodeReadsTheSchemaAgain() throws Exception {
        assertNull(explorer.findColumn(ShopProject.shop(project), "customer", "email"));
        // createDatabase works on the existing shop.db, adding a table and a column behind the
        // explorer's back.
        HostFixture.createDatabase(new File(folder, "shop.db"), "CREATE TABLE item (id INTEGER PRIMARY KEY)",
                "ALTER TABLE customer ADD COLUMN email TEXT");
        final DataSourceNode shop = only(explorer.getDataSourceNodes());
        // The model still holds the schema it read before, so neither the new table nor the new
        // column is found yet.
        assertNull(explorer.findTable(ShopProject.shop(project), "item"));
        assertNull(explorer.findColumn(ShopProject.shop(project), "customer", "email"));

        // sync reads the schema again, after which both the new table and the new column are
        // found.
        shop.sync();

        assertEquals("item", explorer.findTable(ShopProject.shop(project), "item").getName());
        assertEquals("email", explorer.findColumn(ShopProject.shop(project), "customer", "email").getName());
    }

    /**
     * Checks that the descriptor is of the expected type, holds the very element it was given,
     * reports a change on its first update, and shows the expected name.
     */
    private BaseNodeDescriptor assertDescribes(Object element, BaseNodeDescriptor parent, Class<?> type, String name) {
        final BaseNodeDescriptor descriptor = structure.createDescriptor(element, parent);
        assertTrue(type.isInstance(descriptor));
        assertSame(element, descriptor.getElement());
        assertTrue(descriptor.update());
        assertEquals(name, descriptor.toString());
        return descriptor;
    }

    /**
     * Fails unless the list holds exactly one node, then returns that node.
     */
    private static <T> T only(List<T> nodes) {
        assertEquals(1, nodes.size());
        return nodes.get(0);
    }

    /**
     * If two nodes share a name, the later one replaces the earlier, but the name keeps its first
     * position in the order.
     */
    private static <T extends ExplorerNode> Map<String, T> byName(List<? extends T> nodes) {
        final Map<String, T> result = new LinkedHashMap<>();
        for (T node : nodes) {
            result.put(node.getName(), node);
        }
        return result;
    }
}
