package com.welsalio.sqlite.config.view.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.welsalio.sqlite.lang.parser.SqliteParserDefinition;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.sql.ForeignKey;
import com.welsalio.sqlite.sql.KeyType;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.lang.MetaLanguage;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ide.CopyPasteManagerImpl;
import com.intellij.openapi.util.Disposer;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;

import idehost.IdeHost;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The explorer's own actions on nodes of a local SQLite file made here. The tree stays empty behind the explorer's
 * gate, so the actions are given the nodes they would find selected.
 */
public class ExplorerActionsTest {

    private static Disposable applicationDisposable;
    private static CoreApplicationEnvironment application;
    private static CopyPasteManagerImpl copyPasteManager;

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable disposable;
    private DataSourceStorage storage;
    private LocalDataSource shop;
    private LocalDataSource other;
    private DatabaseExplorer explorer;

    @BeforeClass
    public static void setUpApplication() {
        IdeHost.installIcons();
        // a bare core environment looks up meta languages before any language
        if (!Extensions.getRootArea().hasExtensionPoint(MetaLanguage.EP_NAME.getName())) {
            CoreApplicationEnvironment.registerApplicationExtensionPoint(MetaLanguage.EP_NAME, MetaLanguage.class);
        }
        applicationDisposable = Disposer.newDisposable();
        application = new CoreApplicationEnvironment(applicationDisposable);
        application.registerFileType(SqliteFileType.getInstance(), SqliteFileType.getInstance().getDefaultExtension());
        application.registerParserDefinition(new SqliteParserDefinition());
        copyPasteManager = new CopyPasteManagerImpl();
        application.getApplication().registerService(CopyPasteManager.class, copyPasteManager);
    }

    @AfterClass
    public static void tearDownApplication() {
        Disposer.dispose(applicationDisposable);
    }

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
        final MockProject project = new CoreProjectEnvironment(disposable, application).getProject();
        storage = new DataSourceStorage(project);
        project.registerService(DataSourceStorage.class, storage);
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));
        shop = new LocalDataSource("shop", project);
        shop.getState().setFilePath(databaseFile.getPath());
        shop.getState().setDatabaseName("shop.db");
        other = new LocalDataSource("other", project);
        storage.add(shop);
        storage.add(other);

        explorer = new DatabaseExplorer(project);
        project.registerService(DatabaseExplorer.class, explorer);
    }

    @After
    public void tearDown() {
        explorer.dispose();
        Disposer.dispose(disposable);
    }

    @Test
    public void copiesTheNamesOfTheSelectedNodes() throws Exception {
        final DataSourceNode shopNode = explorer.findNodeFor(shop);
        final TableNode orders = explorer.findTable(shop, "orders");

        new CopyAction(explorer).performAction(ImmutableList.<ExplorerNode>of(shopNode, orders));

        assertEquals("shop\norders", copyPasteManager.getContents().getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    public void removesTheDataSourcesOfTheSelectedNodes() {
        final TableNode orders = explorer.findTable(shop, "orders");
        final DataSourceNode shopNode = explorer.findNodeFor(shop);

        new RemoveDataSourceAction(explorer).performAction(ImmutableList.<ExplorerNode>of(orders, shopNode));

        assertFalse(storage.contains(shop));
        assertTrue(storage.contains(other));
        assertEquals(1, explorer.getDataSourceNodes().size());
        assertTrue(explorer.getDataSourceNodes().get(0).isReferringTo(other));
    }

    @Test
    public void findsTheColumnAForeignKeyRefersTo() {
        final ColumnNode customerId = explorer.findColumn(shop, "orders", "customer_id");
        final ForeignKey target = customerId.getForeignKeyTargetNode().getTarget();

        final ColumnNode id = explorer.findColumn(shop, target.table, target.destination);
        assertSame(explorer.findColumn(shop, "CUSTOMER", "ID"), id);
        assertSame(explorer.findTable(shop, "customer"), id.getParent());
        assertEquals(KeyType.PRIMARY, id.getKeyType());
    }
}
