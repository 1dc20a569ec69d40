/*
 * Drives the explorer's duplicate, properties, remove, sync and copy actions against a project
 * reopened by ShopProject, whose shop.db holds a customer and an orders table. setUp opens that
 * project and looks up its explorer and the shop source. Each test then hands an action the node
 * or source it would act on and lets a DialogPresser fill any dialog the action opens. It then
 * checks the storage, the explorer's data-source nodes or the clipboard. tearDown closes whatever
 * project the field holds last, which in the first test is the one reopened there.
 */
package com.welsalio.sqlite.config.view.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.ide.CopyPasteManagerImpl;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.FieldPanel;

import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The explorer's actions on a project whose state lists a local SQLite file made here. The tree stays empty behind
 * the explorer's gate, so each action is given the node it would find selected; the setup dialogs the actions open
 * are filled and confirmed as a user would (under Xvfb). What they store is read back after the host closes the
 * project and opens it again.
 */
public class ExplorerActionsTest {

    /**
     * Folder of the project and of its shop.db; it is reused to reopen the project and to write
     * further database files beside shop.db.
     */
    private File folder;
    /**
     * Reassigned when a test reopens the project, so tearDown closes the project that is open at
     * the end.
     */
    private HostProject project;
    private DatabaseExplorer explorer;
    /**
     * The source named shop as read from the storage of the reopened project, not the instance
     * ShopProject created before closing.
     */
    private LocalDataSource shop;

    @Before
    public void setUp() throws Exception {
        folder = HostFixture.newFolder("actions");
        project = ShopProject.open(folder, "CREATE TABLE customer (id INTEGER PRIMARY KEY, name TEXT)",
                "CREATE TABLE orders (id INTEGER PRIMARY KEY, customer_id INTEGER REFERENCES customer(id))");
        explorer = DatabaseExplorer.getInstance(project);
        shop = ShopProject.shop(project);
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    @Test(timeout = 60000)
    public void duplicateRemoveAndPropertiesAreStored() throws Exception {
        final DataSourceStorage storage = DataSourceStorage.getInstance(project);
        // The presser is made before the action opens its modal dialog, and its empty handler
        // leaves the duplicate's fields as they open. join is called after the action returns and
        // before the counts are read.
        DialogPresser presser = new DialogPresser(dialog -> { });
        new DuplicateDataSourceAction(explorer).performOnSource(shop);
        presser.join();
        assertEquals(2, storage.getDataSources().size());
        assertEquals(2, explorer.getDataSourceNodes().size());
        // The duplicate is appended after the original, so index 1 is the copy, and its name must
        // differ from shop.
        final DataSource copy = storage.getDataSources().get(1);
        assertNotEquals(shop.getName(), copy.getName());

        // Types copy into the properties dialog's FieldPanel. The assertion after join reads the
        // name from the same object, so the action renames the stored instance rather than a
        // replacement.
        presser = new DialogPresser(dialog -> DialogPresser.find(dialog.getContentPane(), FieldPanel.class)
                .setText("copy"));
        new PropertiesAction(explorer).performOnSource(copy);
        presser.join();
        assertEquals("copy", copy.getName());

        // The selection is a table node under shop, not the data-source node, yet shop leaves the
        // storage. The remove therefore acts on the source the selected node belongs to.
        new RemoveDataSourceAction(explorer).performAction(
                ImmutableList.<ExplorerNode>of(explorer.findTable(shop, "orders")));
        assertFalse(storage.contains(shop));
        assertEquals(1, explorer.getDataSourceNodes().size());
        assertTrue(explorer.getDataSourceNodes().get(0).isReferringTo(copy));

        // Closing writes the project's state and reopening reads it back, so the checks below see
        // only what was persisted.
        HostFixture.host().closeProject(project);
        project = HostFixture.openProject(folder);
        final List<DataSource> stored = DataSourceStorage.getInstance(project).getDataSources();
        assertEquals(1, stored.size());
        final LocalDataSource restored = (LocalDataSource) stored.get(0);
        assertEquals("copy", restored.getName());
        // The copy keeps the original's file path and database name, and the reopened project's
        // explorer still reaches orders.customer_id through it.
        assertEquals(shop.getState().getFilePath(), restored.getState().getFilePath());
        assertEquals("shop.db", restored.getDatabaseName());
        assertNotNull(DatabaseExplorer.getInstance(project).findColumn(restored, "orders", "customer_id"));
    }

    @Test(timeout = 60000)
    public void syncAndPropertiesShowTheFilesTablesAsTheyAreNow() throws Exception {
        // The orders table must be known before the file is changed underneath the explorer.
        assertNotNull(explorer.findTable(shop, "orders"));
        // Adds a payment table to the same shop.db file the source points at; the sync that
        // follows is what brings it into the explorer.
        HostFixture.createDatabase(new File(folder, "shop.db"), "CREATE TABLE payment (id INTEGER PRIMARY KEY)");
        new SyncDataSourcesAction(explorer).performAction(ImmutableList.<ExplorerNode>of(explorer.findNodeFor(shop)));
        assertNotNull(explorer.findTable(shop, "payment"));
        // the sync's notification window closed, as the user closes it
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));

        // A second database file. Pointing shop's path at it through the properties dialog
        // replaces the tables shown: invoice appears and orders is gone.
        final File other = HostFixture.createDatabase(new File(folder, "other.db"), "CREATE TABLE invoice (id INTEGER)");
        final DialogPresser presser = new DialogPresser(dialog -> DialogPresser.find(dialog.getContentPane(),
                TextFieldWithBrowseButton.class).setText(other.getPath()));
        new PropertiesAction(explorer).performOnSource(shop);
        presser.join();
        assertEquals(other.getPath(), shop.getState().getFilePath());
        assertNotNull(explorer.findTable(shop, "invoice"));
        assertNull(explorer.findTable(shop, "orders"));
    }

    @Test
    public void copiesTheNamesOfTheSelectedNodes() throws Exception {
        // Two nodes are selected, the data-source node and one table node, and the clipboard
        // receives their names joined by a newline in selection order.
        new CopyAction(explorer).performAction(
                ImmutableList.<ExplorerNode>of(explorer.findNodeFor(shop), explorer.findTable(shop, "orders")));

        assertEquals("shop\norders", ((CopyPasteManagerImpl) CopyPasteManager.getInstance()).getContents()
                .getTransferData(DataFlavor.stringFlavor));
    }
}
