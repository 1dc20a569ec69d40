/*
 * Exercises the database console end to end in the test host. Statements of a SQL file go to a
 * data source's console, which runs them off the event thread, writes each statement and any error
 * to its console view and opens a paged result tab. Tests cover a local SQLite file, an Xray
 * source reached through an adb server over a device folder, the grid's export, BLOB saving, the
 * NULL action, reload, mixed-type ordering and moved columns. Shared helpers poll conditions
 * through onEdt, find modal dialogs by a component they hold, and perform actions through the
 * panel's data context as its toolbar would.
 */
package com.welsalio.sqlite.console;

import static com.welsalio.sqlite.HostFixture.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.common.LicenceStatusTest;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.sql.model.Row;
import com.welsalio.sqlite.xray.XrayConnection;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.tools.idea.adb.AdbService;
import com.intellij.psi.util.PsiTreeUtil;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.intellij.ide.DataManager;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.application.TransactionGuardImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import com.intellij.ui.content.Content;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jetbrains.android.sdk.AndroidSdkUtils;
import org.junit.Test;

import adbserver.AdbServer;

import idehost.HostProject;

/**
 * The console of a data source on a SQLite file made here: its toolbar action runs the statements selected in the
 * file's editor in the background, prints each and the errors, and shows the query's rows a page at a time. The same
 * for an Xray data source, an app's database on the device stand-in, whose app answers through the Xray server
 * stand-in over the adb forward of the settings' port; the setup dialog and the explorer list what it holds.
 */
public class DatabaseConsoleTest {

    /**
     * The first statement of run.sql: the log must begin with it, and the result tab shows it as
     * its SQL text.
     */
    private static final String QUERY = "SELECT id, name FROM item ORDER BY id";

    @Test
    public void runsTheSelectedStatementsAndPagesTheQuerysRows() throws Exception {
        final File folder = HostFixture.newFolder("console");
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        // The recursive CTE inserts ids 1 to 25, named item 1 to item 25, which is enough for
        // three pages of 10: 1-10, 11-20 and 21-25.
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "shop.db"),
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT)",
                "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 25)"
                        + " INSERT INTO item SELECT i, 'item ' || i FROM n").getPath());
        DataSourceStorage.getInstance(project).add(dataSource);
        // The page size lives in the application-wide settings and is set before the console runs,
        // which fixes the page bounds asserted below.
        DatabaseSettingsStorage.getInstance().setPageSize(10);

        final File sql = new File(folder, "run.sql");
        // Three statements: the query, an update of ids 1 and 2, and a misspelt SELEC that fails
        // after the other two have run.
        Files.write(sql.toPath(), (QUERY + ";\nUPDATE item SET name = 'x' WHERE id < 3;\nSELEC name FROM item;\n")
                .getBytes(StandardCharsets.UTF_8));
        final SqliteFile file = (SqliteFile) PsiManager.getInstance(project)
                .findFile(LocalFileSystem.getInstance().findFileByIoFile(sql));
        // what the host logs while the console runs
        final PrintStream stderr = System.err;
        // stderr is captured while the console runs, so that the host's log can be checked for
        // ERROR; it is restored just before that check.
        final ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        final DatabaseConsole console = onEdt(() -> {
            final Editor editor = EditorFactory.getInstance()
                    .createEditor(PsiDocumentManager.getInstance(project).getDocument(file), project);
            ((JTextComponent) editor.getContentComponent()).select(0, editor.getDocument().getTextLength());
            // The console is obtained for the source, file and editor. The action then runs with a
            // null event inside performUserActivity, as a user's action would.
            final DatabaseConsole opened = DatabaseConsole.getInstance(dataSource, file, editor);
            ((TransactionGuardImpl) TransactionGuard.getInstance()).performUserActivity(
                    () -> new ExecuteStatementAction(opened).actionPerformed(null));
            return opened;
        });

        // each statement printed, the update's count stays out (its format is a hidden string), the error in full
        waitFor(() -> log(console).contains("syntax error"));
        // The query must sit at position 0, the update after it, the failing statement after the
        // update, and SQLite's error text after the failing statement.
        final String log = log(console);
        final int update = log.indexOf("UPDATE item SET name = 'x' WHERE id < 3");
        final int error = log.indexOf("SELEC name FROM item");
        assertTrue(log, log.indexOf(QUERY) == 0 && update > 0 && error > update);
        assertTrue(log, log.indexOf("near \"SELEC\": syntax error") > error);
        // The file is read directly over JDBC: exactly two rows, ids 1 and 2, now carry the name
        // x, so the update reached the file.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dataSource.getLocalFilePath());
             Statement statement = connection.createStatement();
             ResultSet names = statement.executeQuery("SELECT count(*) FROM item WHERE name = 'x'")) {
            assertEquals(2, names.getInt(1));
        }

        // the query's first page in a result tab beside the console; the pages re-run the query
        final QueryResultPanel panel = resultTab(console);
        assertEquals(QUERY, panel.getSqlText());
        assertRows(panel, 1, 10);
        // Row index 2 is id 3, and column 2 is name, because column 0 holds the row number and
        // column 1 the id.
        assertEquals("item 3", value(panel, 2, 2));
        // Next, Last, Previous and First in turn: from page 1 to page 2, to the last page with
        // only 21-25, back to page 2 and then to page 1.
        page(panel, new PagingAction.Next());
        assertRows(panel, 11, 20);
        page(panel, new PagingAction.Last());
        assertRows(panel, 21, 25);
        page(panel, new PagingAction.Previous());
        assertRows(panel, 11, 20);
        page(panel, new PagingAction.First());
        assertRows(panel, 1, 10);
        // Row 0 is id 1, renamed by the update, so returning to the first page re-runs the query
        // and reads the current data.
        assertEquals("x", value(panel, 0, 2));
        System.setErr(stderr);
        // The captured text is the failure message if the host wrote ERROR during the run.
        assertFalse(logged.toString(), logged.toString().contains("ERROR"));

        // the console is a tab of its tool window
        final ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("");
        assertNotNull(toolWindow);
        // The first content of the console's tool window has the console itself as its disposer,
        // tying the console's lifetime to that tab.
        final Content content = toolWindow.getContentManager().getContents()[0];
        assertSame(console, content.getDisposer());
        HostFixture.host().closeProject(project);
    }

    @Test
    public void xrayDataSourceAnswersTheSetupDialogTheExplorerAndTheConsole() throws Exception {
        // an app's database on the device stand-in, whose app answers through the Xray server stand-in
        System.setProperty("ANDROID_ADB_SERVER_PORT", String.valueOf(freePort()));
        final File sdk = HostFixture.newFolder("sdk");
        // local.properties below points sdk.dir at this folder, so AndroidSdkUtils.getAdb resolves
        // the adb written here.
        AdbServer.writeAdbLauncher(sdk);
        final File device = HostFixture.newFolder("device");
        // The device folder follows a device's layout: the app's databases under
        // data/data/<package>/databases, and a system/build.prop whose ro.serialno is the serial
        // used as the device id.
        final File databases = new File(device, "data/data/com.example.shop/databases");
        assertTrue(databases.mkdirs() && new File(device, "system").mkdir());
        Files.write(new File(device, "system/build.prop").toPath(), Collections.singleton("ro.serialno=stand-in-3"));
        // Twelve items priced i * 1.5, with a two-byte picture only on item 3; every other picture
        // is NULL.
        final File database = HostFixture.createDatabase(new File(databases, "shop.db"),
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL, price REAL, picture BLOB)",
                "WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 12) INSERT INTO item"
                        + " SELECT i, 'item ' || i, i * 1.5, CASE i WHEN 3 THEN x'0102' END FROM n");
        final AdbServer adb = new AdbServer(device, Integer.getInteger("ANDROID_ADB_SERVER_PORT"));
        adb.start();

        final File folder = HostFixture.newFolder("xray");
        Files.write(new File(folder, "local.properties").toPath(), Collections.singleton("sdk.dir=" + sdk));
        final HostProject project = HostFixture.openProject(folder);
        final AndroidDebugBridge bridge = AdbService.getInstance().getDebugBridge(AndroidSdkUtils.getAdb(project))
                .get(30, TimeUnit.SECONDS);
        // Polls until the bridge lists exactly one device and that device is online.
        waitFor(() -> bridge.getDevices().length == 1 && bridge.getDevices()[0].isOnline());
        // A second free port for the settings, with page size 10 again.
        DatabaseSettingsStorage.getInstance().setPort(freePort());
        DatabaseSettingsStorage.getInstance().setPageSize(10);
        final XrayDataSource dataSource = new XrayDataSource("shop", project);
        // Device id, package name and database name must match the serial in build.prop, the
        // package folder and the file written above.
        dataSource.getState().setDeviceId("stand-in-3");
        dataSource.getState().setPackageName("com.example.shop");
        dataSource.getState().setDatabaseName("shop.db");
        DataSourceStorage.getInstance(project).add(dataSource);

        // the setup dialog's list of the app's databases, the explorer's tables and columns
        final ImmutableList.Builder<String> names = ImmutableList.builder();
        // DatabaseNameCollector is loaded by name and its non-public constructor opened. Run on
        // the source's access, it fills the builder with the app's database names, here only
        // shop.db.
        final Constructor<?> collector = Class.forName(
                "com.welsalio.sqlite.config.dialog.android.DatabaseNameCollector")
                .getDeclaredConstructor(DataSource.class, XrayDataSource.class, ImmutableList.Builder.class);
        collector.setAccessible(true);
        dataSource.getAccess().execute(
                (DatabaseAccess.Function<XrayConnection, Void>) collector.newInstance(dataSource, dataSource, names));
        assertEquals(Collections.singletonList("shop.db"), names.build());
        // A fresh RootNode reads the project's storage, so its first source is the one just added;
        // the item table must show its four columns.
        final TableNode table = new RootNode(project).getDataSourceNodes().get(0).getDatabaseNodes().get(0)
                .getTableNodes().get(0);
        assertEquals("item", table.getName());
        assertEquals(4, table.getColumnNodes().size());

        // the console over one connection: a query's pages, an insert, an update, the server's error
        final SqliteFile file = SqliteFile.createDummy(project,
                "SELECT id, name, price, picture FROM item ORDER BY id; INSERT INTO item (name) VALUES ('pen');"
                        + " UPDATE item SET price = NULL WHERE id = 1; SELEC 1;");
        // Four statements run over one Xray connection, and the wait ends once the console shows
        // the error of the last one, SELEC 1.
        final DatabaseConsole console = run(dataSource, file);
        waitFor(() -> log(console).contains("near \"SELEC\": syntax error"));
        final QueryResultPanel panel = resultTab(console);
        assertRows(panel, 1, 10);
        // Row 2 is item 3: price 3 * 1.5 = 4.5 in column 3 and its two picture bytes in column 4,
        // while item 1 in row 0 has a null picture.
        assertEquals(4.5, value(panel, 2, 3));
        assertArrayEquals(new byte[]{1, 2}, (byte[]) value(panel, 2, 4));
        assertNull(value(panel, 0, 4));
        page(panel, new PagingAction.Next());
        // The second page shows ids 11 to 13, because the inserted pen took id 13 after the twelve
        // rows and sits in row 2 of that page.
        assertRows(panel, 11, 13);
        assertEquals("pen", value(panel, 2, 2));
        // The update that set id 1's price to NULL reached the file in the device folder, read
        // here with JDBC.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database);
             Statement statement = connection.createStatement();
             ResultSet price = statement.executeQuery("SELECT price FROM item WHERE id = 1")) {
            assertNull(price.getObject(1));
        }
        HostFixture.host().closeProject(project);
        adb.close();
    }

    @Test
    public void theGridOfATableExportsSavesABlobAndOffersNullOnlyWhereTheColumnTakesIt() throws Exception {
        final File folder = HostFixture.newFolder("grid");
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        // Row 1 has a name with a comma, and row 2 a name with double quotes plus NULL price and
        // picture, which exercises CSV quoting and empty fields.
        final File database = HostFixture.createDatabase(new File(folder, "shop.db"),
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL, price REAL, picture BLOB)",
                "INSERT INTO item VALUES (1, 'pen, blue', 1.5, x'0102'), (2, 'say \"hi\"', NULL, NULL)");
        dataSource.getState().setFilePath(database.getPath());
        DataSourceStorage.getInstance(project).add(dataSource);
        // the console of one table, as the explorer's "show data" opens it (its statement text is a hidden string)
        final SqliteFile file = SqliteFile.createDummy(project, "SELECT id, name, price, picture FROM item");
        file.putUserData(SqliteFile.SELECTED_TABLE_NAME_KEY, "item");
        final QueryResultPanel panel = resultTab(run(dataSource, file));

        // a NULL price is painted grey, the price painted after it in that column in the grid's own colour
        final Color plain = panel.getTable().getForeground();
        assertNotEquals(plain, onEdt(() -> render(panel, 1, 3).getForeground()));
        assertEquals(plain, onEdt(() -> render(panel, 0, 3).getForeground()));

        // XLS with its header into a file chosen with the browse button
        final File exports = HostFixture.newFolder("exports");
        final File xls = new File(exports, "items.xls");
        // invokeLater is used because the export dialog is modal and would block the caller;
        // answer then waits for it from the test thread.
        SwingUtilities.invokeLater(() -> perform(panel, new ExportDataAction()));
        answer(JCheckBox.class, dialog -> {
            // Choices are picked by position, in the order find walks the dialog. The browse click
            // is queued, so its file chooser opens after this handler returns.
            find(dialog, JComboBox.class, 0).setSelectedIndex(2);
            find(dialog, JRadioButton.class, 1).doClick();
            find(dialog, JCheckBox.class, 1).setSelected(true);
            SwingUtilities.invokeLater(find(dialog, TextFieldWithBrowseButton.class, 0).getButton()::doClick);
        });
        // The chooser opened by the browse button is a second modal dialog. After it is approved,
        // the export dialog is found again by its check box and confirmed with its default button.
        answer(JFileChooser.class, dialog -> {
            find(dialog, JFileChooser.class, 0).setSelectedFile(xls);
            find(dialog, JFileChooser.class, 0).approveSelection();
        });
        answer(JCheckBox.class, dialog -> dialog.getRootPane().getDefaultButton().doClick());
        final HSSFWorkbook[] workbook = new HSSFWorkbook[1];
        // The export writes in the background, so the file is retried until POI parses it, with a
        // missing or incomplete file failing as IOException or a runtime exception.
        waitFor(() -> {
            try (InputStream in = new FileInputStream(xls)) {
                workbook[0] = new HSSFWorkbook(in);
                return true;
            } catch (IOException | RuntimeException e) {
                return false;
            }
        });
        final HSSFSheet sheet = workbook[0].getSheetAt(0);
        // Row 0 is the header and column 0 the row number, so name is in column 1, and the second
        // data row, row 2, has row number 2.
        assertEquals("name", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals(2.0, sheet.getRow(2).getCell(0).getNumericCellValue(), 0.0);
        assertEquals("pen, blue", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(1.5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0.0);
        workbook[0].close();

        // CSV with row numbers and no header; the folder chosen before is remembered
        final File csv = new File(exports, "items.csv");
        SwingUtilities.invokeLater(() -> perform(panel, new ExportDataAction()));
        answer(JCheckBox.class, dialog -> {
            final TextFieldWithBrowseButton field = find(dialog, TextFieldWithBrowseButton.class, 0);
            // The file field opens in the folder of the XLS export, as checked through its parent.
            assertEquals(exports, new File(field.getText()).getParentFile());
            find(dialog, JComboBox.class, 0).setSelectedIndex(0);
            find(dialog, JRadioButton.class, 1).doClick();
            field.setText(csv.getPath());
            find(dialog, JCheckBox.class, 0).setSelected(true);
            find(dialog, JCheckBox.class, 1).setSelected(false);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // Row 2's CSV line: row number 2, id 2, the name quoted with each inner quote doubled,
        // then the empty price and picture.
        final String lastLine = "\n2,2,\"say \"\"hi\"\"\",,\n";
        waitFor(() -> csv.isFile() && new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8)
                .endsWith(lastLine));
        // The file must start with row 1's line, so there is no header; the picture field's text
        // form is matched by any characters up to the newline.
        assertTrue(new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8)
                .matches("1,1,\"pen, blue\",1\\.5,[^\n]*" + Pattern.quote(lastLine)));

        // the selected BLOB saved to a file: under a plain file the error alone is told, to a good path the success
        Logger.setFactory(LicenceStatusTest.KeptLog.Factory.class);
        final File blob = new File(exports, "picture.bin");
        // First a path under the CSV file, which is a plain file and cannot hold a child, so the
        // save fails; then picture.bin in the exports folder, which succeeds.
        for (File chosen : new File[]{new File(csv, "picture.bin"), blob}) {
            LicenceStatusTest.KeptLog.LOG.clear();
            // Selects row 0, column 4: item 1's picture, the bytes 1 and 2.
            onEdt(() -> select(panel, 0, 4));
            SwingUtilities.invokeLater(() -> perform(panel, new SaveBlobToDiskAction()));
            answer(JFileChooser.class, dialog -> {
                find(dialog, JFileChooser.class, 0).setSelectedFile(chosen);
                find(dialog, JFileChooser.class, 0).approveSelection();
            });
            // the save runs as a modal task in the action, which has returned once the next event runs
            final List<String> told = onEdt(() -> LicenceStatusTest.KeptLog.logged("#" + Notification.class.getName(), "INFO"));
            // Exactly one notification per attempt, starting ERROR for the bad path and
            // INFORMATION for the good one.
            assertEquals(1, told.size());
            assertTrue(told.get(0).startsWith(chosen == blob ? "INFORMATION" : "ERROR"));
        }
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(blob.toPath()));

        // NULL is offered for a cell of a nullable column, not for one of a NOT NULL column
        assertTrue(onEdt(() -> update(select(panel, 0, 3), new SetNullValueAction()).isVisible()));
        assertFalse(onEdt(() -> update(select(panel, 0, 2), new SetNullValueAction()).isVisible()));
        HostFixture.host().closeProject(project);
    }

    @Test
    public void aReloadOfTheGridCompletesItsCallback() throws Exception {
        final QueryResultPanel panel = grid("reload", "SELECT id FROM item", "CREATE TABLE item (id INTEGER)");
        // reload is started through onEdt and returns a callback; the test only needs that
        // callback to complete within the wait.
        final ActionCallback reloaded = onEdt(panel::reload);
        waitFor(reloaded::isDone);
        close(panel);
    }

    @Test
    public void mixedValuesInOneColumnCompareEachWayOppositeAndNumbersByValue() throws Exception {
        // Six values of mixed storage class in rowid order, text, integer, two blobs, integer and
        // real, compared in the pairs (0,1), (2,3) and (4,5).
        final QueryResultPanel panel = grid("mixed", "SELECT v FROM item ORDER BY rowid", "CREATE TABLE item (v)",
                "INSERT INTO item VALUES ('b'), (1), (x'01'), (x'02'), (2), (2.5)");
        // Column info 1 is v, the first data column, since index 0 is the row number.
        final Comparator<Row> order = ((ResultColumnInfo) panel.getTable().getListTableModel().getColumnInfos()[1])
                .getComparator();
        final List<Row> rows = panel.getResult().getRows();
        for (int i = 0; i < rows.size(); i += 2) {
            // Each pair compared both ways must give opposite signs, so ordering across types is
            // consistent.
            assertEquals(-Integer.signum(order.compare(rows.get(i), rows.get(i + 1))),
                    Integer.signum(order.compare(rows.get(i + 1), rows.get(i))));
        }
        // Rows 4 and 5 hold 2 and 2.5, so numbers of different storage class order by value.
        assertTrue(order.compare(rows.get(4), rows.get(5)) < 0);
        close(panel);
    }

    @Test
    public void aColumnDraggedElsewhereShowsAndSavesItsOwnValues() throws Exception {
        final QueryResultPanel panel = grid("moved", "SELECT id, name, picture FROM item",
                "CREATE TABLE item (id, name, picture)", "INSERT INTO item VALUES (1, 'pen', x'01')");
        onEdt(() -> {
            // Moves view column 3, picture, to position 1, so the view order becomes row number,
            // picture, id, name.
            panel.getTable().getColumnModel().moveColumn(3, 1);
            return null;
        });
        assertEquals("1", onEdt(() -> ((JLabel) render(panel, 0, 2)).getText()));
        assertEquals("pen", onEdt(() -> ((JLabel) render(panel, 0, 3)).getText()));
        // View column 1 now holds the picture, and the blob save shows there, so actions follow
        // the view column to its model column.
        assertTrue(onEdt(() -> update(select(panel, 0, 1), new SaveBlobToDiskAction()).isVisible()));
        close(panel);
    }

    /**
     * The result tab of the query over a database file made from the statements, in a project of its own.
     */
    private static QueryResultPanel grid(String name, String query, String... statements) throws Exception {
        final File folder = HostFixture.newFolder(name);
        final HostProject project = HostFixture.openProject(folder);
        final LocalDataSource dataSource = new LocalDataSource("shop", project);
        dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, "shop.db"), statements).getPath());
        DataSourceStorage.getInstance(project).add(dataSource);
        // Runs the query file in the console of the new project and returns the result tab once it
        // appears.
        return resultTab(run(dataSource, SqliteFile.createDummy(project, query)));
    }

    private static void close(QueryResultPanel panel) {
        // The project is reached through the panel's console, since grid does not hand it to
        // callers.
        HostFixture.host().closeProject((HostProject) panel.getConsole().getProject());
    }

    /**
     * Runs the statements of the file in its console, as the explorer and the run actions ask for them, and waits
     * for the console's result tab.
     */
    private static DatabaseConsole run(DataSource dataSource, SqliteFile file) throws Exception {
        // Every statement of the file, in order, with VIEW_IN_CONSOLE so the rows go to the
        // console's result tab.
        dataSource.getAccess().execute(new DatabaseAccess.StatementExecutionRequest(dataSource, file,
                ImmutableList.copyOf(PsiTreeUtil.getChildrenOfTypeAsList(file, SqliteStatement.class)), -1,
                QueryResultViewer.VIEW_IN_CONSOLE, null), null);
        // Fetches the console for this source and file with no editor.
        final DatabaseConsole console = onEdt(() -> DatabaseConsole.getInstance(dataSource, file, null));
        // More than one content means the result tab has been added, and resultTab reads it at
        // index 1.
        waitFor(() -> console.getRunnerUi().getContents().length > 1);
        return console;
    }

    private static int freePort() throws IOException {
        // Binding port 0 takes a free port, and closing the socket releases it so the caller can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Performs the paging action in the data context of the result tab, as its toolbar does, and waits for the page.
     */
    private static void page(QueryResultPanel panel, AnAction action) throws Exception {
        // Fails if the paging action is disabled, rather than waiting on a page that never loads.
        assertTrue(onEdt(() -> perform(panel, action).isEnabled()));
        waitFor(() -> !panel.isLoading());
    }

    private static Presentation update(QueryResultPanel panel, AnAction action) {
        final Presentation presentation = new Presentation();
        // The data context comes from the panel, so the action sees what it would see from the
        // panel's own toolbar.
        action.update(new AnActionEvent(null, DataManager.getInstance().getDataContext(panel), "", presentation,
                ActionManager.getInstance(), 0));
        return presentation;
    }

    private static Presentation perform(QueryResultPanel panel, AnAction action) {
        final Presentation presentation = update(panel, action);
        // The action runs only when update left it enabled and visible; the presentation is
        // returned either way so callers can assert on it.
        if (presentation.isEnabled() && presentation.isVisible()) {
            action.actionPerformed(new AnActionEvent(null, DataManager.getInstance().getDataContext(panel), "",
                    presentation, ActionManager.getInstance(), 0));
        }
        return presentation;
    }

    private static QueryResultPanel select(QueryResultPanel panel, int row, int column) {
        // With neither toggle nor extend, just that one cell is selected.
        panel.getTable().changeSelection(row, column, false, false);
        return panel;
    }

    /**
     * Waits for the modal dialog that holds a component of the given type and works it on the event thread.
     */
    private static void answer(Class<? extends Component> holding, Consumer<JDialog> user) throws Exception {
        final JDialog[] shown = new JDialog[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // A window counts only if it is a showing modal JDialog holding the given type,
                // and the last match in Window.getWindows order wins.
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()
                        && find((JDialog) window, holding, 0) != null) {
                    shown[0] = (JDialog) window;
                }
            }
            return shown[0] != null;
        });
        // The handler runs through onEdt, so it touches Swing components on the event thread.
        onEdt(() -> {
            user.accept(shown[0]);
            return null;
        });
    }

    /**
     * The index-th component of the type in the dialog, in the order they were added.
     */
    private static <C extends Component> C find(JDialog dialog, Class<C> type, int index) {
        final List<C> found = new ArrayList<>();
        // Depth-first from the content pane. Children are pushed last to first, so they pop first
        // to last, giving a pre-order walk.
        final Deque<Component> stack = new ArrayDeque<>(Collections.singleton(dialog.getContentPane()));
        while (!stack.isEmpty()) {
            final Component component = stack.pop();
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                final Component[] children = ((Container) component).getComponents();
                for (int i = children.length - 1; i >= 0; i--) {
                    stack.push(children[i]);
                }
            }
        }
        // Returns null rather than throwing when fewer than index + 1 components match, which
        // answer's search relies on.
        return index < found.size() ? found.get(index) : null;
    }

    private static QueryResultPanel resultTab(DatabaseConsole console) throws Exception {
        // The content at index 1 of the runner UI is the result tab the run waited for.
        return onEdt(() -> (QueryResultPanel) console.getRunnerUi().getContents()[1].getComponent());
    }

    private static Component render(QueryResultPanel panel, int row, int column) {
        // prepareRenderer applies the table's per-cell settings, so the colour and text reflect
        // what the grid paints.
        return panel.getTable().prepareRenderer(panel.getTable().getCellRenderer(row, column), row, column);
    }

    private static Object value(QueryResultPanel panel, int row, int column) throws Exception {
        return onEdt(() -> panel.getTable().getValueAt(row, column));
    }

    /**
     * The grid's rows: the row number in column 0, the id and the name after it.
     */
    private static void assertRows(QueryResultPanel panel, int first, int last) throws Exception {
        final List<Object> expected = new ArrayList<>();
        for (int id = first; id <= last; id++) {
            // The row number and the id are equal because ids start at 1 and come in order; the
            // last page, for example, gives 21:21 to 25:25.
            expected.add(id + ":" + id);
        }
        final List<Object> rows = onEdt(() -> {
            final JTable table = panel.getTable();
            final List<Object> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(table.getValueAt(row, 0) + ":" + table.getValueAt(row, 1));
            }
            return values;
        });
        assertEquals(expected, rows);
    }

    private static String log(DatabaseConsole console) throws Exception {
        // The console's text is read from its view's editor document through onEdt.
        return onEdt(() -> DatabaseConsole.consoleViewOf(console).getCurrentEditor().getDocument().getText());
    }

    /**
     * Waits for the statements' background task (run on a pooled thread, as in the IDE) and the screen updates.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds from the first check. The condition runs through onEdt every
        // 50 ms until it holds, and a timeout fails with "timed out".
        final long end = System.currentTimeMillis() + 30000L;
        while (!onEdt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50L);
        }
    }
}
