package com.welsalio.sqlite.config.view.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ColumnNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DataSourceNodeDescriptor;
import com.welsalio.sqlite.config.view.node.DatabaseNodeDescriptor;
import com.welsalio.sqlite.config.view.node.ForeignKeyTargetNodeDescriptor;
import com.welsalio.sqlite.config.view.node.TableNodeDescriptor;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ExtensionAreas;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Disposer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The explorer's tree structure over the nodes of a local SQLite file: descriptors, parents and leaves. The tree's
 * children and the tool window stay behind the explorer's gates, whose reflective names are hidden: closed here.
 */
public class DatabaseTreeStructureTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private MockProject project;
    private RootNode rootNode;
    private DatabaseTreeStructure structure;
    private DataSourceNode dataSourceNode;
    private DatabaseNode databaseNode;
    private TableNode orders;
    private ColumnNode customerId;
    private ColumnNode total;

    @Before
    public void setUp() throws Exception {
        final File databaseFile = new File(temporaryFolder.getRoot(), "shop.db");
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getPath());
             Statement statement = connection.createStatement()) {
            statement.executeUpdate("CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
            statement.executeUpdate("CREATE TABLE orders (id INTEGER PRIMARY KEY,"
                    + " customer_id INTEGER REFERENCES customer(id), total REAL)");
            statement.executeUpdate("CREATE VIEW big_orders AS SELECT id, total FROM orders WHERE total > 100");
        }

        disposable = Disposer.newDisposable();
        // a bare MockProject needs the project area of the extensions, which an application environment registers
        Extensions.registerAreaClass(ExtensionAreas.IDEA_PROJECT, null);
        project = new MockProject(null, disposable);
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(databaseFile.getPath());
        dataSource.getState().setDatabaseName("shop.db");

        rootNode = new TestRootNode(project, dataSource);
        structure = new DatabaseTreeStructure(project, rootNode);
        dataSourceNode = rootNode.getDataSourceNodes().get(0);
        databaseNode = dataSourceNode.getDatabaseNodes().get(0);
        for (TableNode table : databaseNode.getTableNodes()) {
            if (table.getName().equals("orders")) {
                orders = table;
            }
        }
        for (ColumnNode column : orders.getColumnNodes()) {
            if (column.getName().equals("customer_id")) {
                customerId = column;
            } else if (column.getName().equals("total")) {
                total = column;
            }
        }
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void theGateKeepsTheTreeEmpty() {
        assertSame(rootNode, structure.getRootElement());
        assertEquals(0, structure.getChildElements(rootNode).length);
        assertEquals(0, structure.getChildElements(dataSourceNode).length);
        assertEquals(0, structure.getChildElements(orders).length);
        assertFalse(new ExplorerEnabledCondition().value(project));
    }

    @Test
    public void makesADescriptorForEachKindOfNode() {
        final BaseNodeDescriptor root = structure.createDescriptor(rootNode, null);
        assertTrue(root instanceof RootNodeDescriptor);
        assertSame(rootNode, root.getElement());

        final BaseNodeDescriptor source = structure.createDescriptor(dataSourceNode, root);
        assertTrue(source instanceof DataSourceNodeDescriptor);
        assertDescribes(source, dataSourceNode, "shop");

        final BaseNodeDescriptor database = structure.createDescriptor(databaseNode, source);
        assertTrue(database instanceof DatabaseNodeDescriptor);
        assertDescribes(database, databaseNode, "shop.db");

        final BaseNodeDescriptor table = structure.createDescriptor(orders, database);
        assertTrue(table instanceof TableNodeDescriptor);
        assertDescribes(table, orders, "orders");

        final BaseNodeDescriptor column = structure.createDescriptor(customerId, table);
        assertTrue(column instanceof ColumnNodeDescriptor);
        assertDescribes(column, customerId, "customer_id");

        final ForeignKeyTargetNode target = customerId.getForeignKeyTargetNode();
        final BaseNodeDescriptor targetDescriptor = structure.createDescriptor(target, column);
        assertTrue(targetDescriptor instanceof ForeignKeyTargetNodeDescriptor);
        assertDescribes(targetDescriptor, target, "customer");

        final BaseNodeDescriptor placeholder = structure.createDescriptor("", table);
        assertTrue(placeholder instanceof PlaceholderNodeDescriptor);
        assertEquals("", placeholder.getElement());
    }

    @Test
    public void knowsParentsAndLeaves() {
        final ForeignKeyTargetNode target = customerId.getForeignKeyTargetNode();

        assertSame(customerId, structure.getParentElement(target));
        assertSame(orders, structure.getParentElement(customerId));
        assertSame(databaseNode, structure.getParentElement(orders));
        assertSame(dataSourceNode, structure.getParentElement(databaseNode));
        assertSame(rootNode, structure.getParentElement(dataSourceNode));
        assertNull(structure.getParentElement(rootNode));

        assertTrue(structure.isAlwaysLeaf(target));
        assertTrue(structure.isAlwaysLeaf(total));
        assertFalse(structure.isAlwaysLeaf(customerId));
        assertFalse(structure.isAlwaysLeaf(orders));
    }

    private static void assertDescribes(BaseNodeDescriptor descriptor, Object element, String name) {
        assertSame(element, descriptor.getElement());
        assertTrue(descriptor.update());
        assertEquals(name, descriptor.toString());
        assertFalse(descriptor.update());
    }

    /**
     * A root that holds one data source, as the Room wizard's root does, instead of reading the project's storage.
     */
    private static final class TestRootNode extends RootNode {
        private final LocalDataSource dataSource;
        private boolean loaded;

        TestRootNode(MockProject project, LocalDataSource dataSource) {
            super(project);
            this.dataSource = dataSource;
        }

        @Override
        public synchronized com.google.common.collect.ImmutableList<DataSourceNode> getDataSourceNodes() {
            if (!loaded) {
                clearDataSourceNodes();
                addDataSourceNode(dataSource);
                loaded = true;
            }
            return copyDataSourceNodes();
        }
    }
}
