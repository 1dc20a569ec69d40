/*
 * Runs Android data sources against a local AdbServer that serves a folder as a device, reached
 * through ddmlib and AdbService, in a project holding an app module and an SQL script. startAdb
 * fixes a free port once per class; setUp builds the device folder with a SQLite database, writes
 * the project's files, analyses its structure, sets the database folder to the project folder and
 * waits for the device to be listed; tearDown stops the server and closes the project on the event
 * thread. The tests cover the new data source dialog pulling a copy and pushing it back, the
 * question asked when no app is detected, and how sync and upload behave when the device goes away
 * or another one appears.
 */
package com.welsalio.sqlite.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adbserver.AdbServer;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.adb.AdbService;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.DeviceFinder;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.welsalio.sqlite.service.DatabaseAccess.StatementExecutionRequest;
import com.welsalio.sqlite.service.ProjectStructure;
import com.welsalio.sqlite.settings.DatabaseSettingsStorage;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import idehost.HostProject;

/**
 * Android data sources against the device stand-in (an adb server over a folder holding an app's SQLite file),
 * reached by the real ddmlib through the IDE's AdbService, in a project the host opens with the app's module
 * (analysed as after a Gradle sync, which the licence gate keeps from running at start).
 */
public class AndroidDeviceSyncTest {
    private static final String SERIAL = "stand-in-0001";
    private static final String PACKAGE = "com.example.notes";
    /**
     * Relative path of the app's database inside the device folder; setUp creates it there and
     * readText reads it to see what the device holds.
     */
    private static final String DEVICE_PATH = "data/data/" + PACKAGE + "/databases/notes.db";

    // ddmlib reads the adb server's port once per run
    private static int port;
    /**
     * Written once per class; the folder two levels above it becomes sdk.dir in each test
     * project's local.properties.
     */
    private static File adb;

    private HostProject project;
    private File deviceFolder;
    private AdbServer server;

    @BeforeClass
    public static void startAdb() throws Exception {
        // On Windows the whole class is skipped rather than failed.
        Assume.assumeFalse(SystemInfo.isWindows);
        // Binding port 0 yields a free port; the socket is closed at once so the adb server can
        // bind that port later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Set before any bridge exists, since ddmlib reads the port only once per run and every
        // server of this class must use the same one.
        System.setProperty("ANDROID_ADB_SERVER_PORT", String.valueOf(port));
        adb = AdbServer.writeAdbLauncher(HostFixture.newFolder("sdk"));
    }

    @Before
    public void setUp() throws Exception {
        deviceFolder = HostFixture.newFolder("device");
        writeBuildProp(SERIAL);
        assertTrue(new File(deviceFolder, DEVICE_PATH).getParentFile().mkdirs());
        HostFixture.createDatabase(new File(deviceFolder, DEVICE_PATH),
                "CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)",
                "INSERT INTO note VALUES (1, 'first')",
                "INSERT INTO note VALUES (2, 'second')");
        FileUtil.writeToFile(new File(deviceFolder, DEVICE_PATH + "-journal"), "");

        final File folder = HostFixture.newFolder("project");
        FileUtil.writeToFile(new File(folder, "local.properties"),
                "sdk.dir=" + adb.getParentFile().getParent() + "\n");
        FileUtil.writeToFile(new File(folder, "app/build.gradle"), "apply plugin: 'com.android.application'\n"
                + "android {\n    defaultConfig {\n        applicationId '" + PACKAGE + "'\n    }\n}\n");
        FileUtil.writeToFile(new File(folder, "update.sql"), "UPDATE note SET text = 'changed on the copy' WHERE id = 1;\n");
        project = HostFixture.openProject(folder);
        // The structure is analysed here so the app module declared in build.gradle, with PACKAGE
        // as applicationId, is known before the dialog lists packages.
        ProjectStructure.getInstance(project).analyze();
        // The database folder is the project folder, so a pulled copy lands at basePath/notes.db,
        // as the first test asserts.
        DatabaseSettingsStorage.getInstance().setDatabaseFolderPath(folder.getPath());
        startDevice();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        // The project is closed on the event thread and waited for, so the next setUp never meets
        // a project still closing.
        SwingUtilities.invokeAndWait(() -> HostFixture.host().closeProject(project));
    }

    @Test
    public void dataSourceMadeInTheDialogPullsItsFileAndPushesTheChangedCopyBack() throws Exception {
        // the new Android data source dialog, as its action opens it: the device, the app and its databases listed
        DatabaseSettingsStorage.getInstance().setShouldWarnIfAppsNotDetected(false);
        SwingUtilities.invokeLater(() -> DataSourceSetupDialog.createNewLocalAndroidDataSource(project));
        final JDialog dialog = DialogPresser.awaitDialog();
        final List<List<Object>> lists = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The combo boxes are read in component order, and the assertions below take them as
            // devices, packages and databases in that order.
            for (ComboBox<?> comboBox : UIUtil.findComponentsOfType(dialog.getRootPane(), ComboBox.class)) {
                final List<Object> items = new ArrayList<>();
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    items.add(comboBox.getItemAt(i));
                }
                lists.add(items);
            }
        });
        assertEquals(SERIAL, ((IDevice) lists.get(0).get(0)).getSerialNumber());
        assertEquals(Arrays.asList(PACKAGE), lists.get(1));
        assertEquals(Arrays.asList("notes.db"), lists.get(2));

        // OK pulls the file into the database folder of the settings and adds the data source
        SwingUtilities.invokeAndWait(() -> DialogPresser.pressButton(dialog, "OK"));
        assertFalse(dialog.isDisplayable());
        final DataSourceStorage storage = DataSourceStorage.getInstance(project);
        // The data source is added after OK returns, so the test polls up to 100 × 50 ms = 5 s for
        // it to appear.
        for (int i = 0; i < 100 && storage.getDataSources().isEmpty(); i++) {
            Thread.sleep(50L);
        }
        final AndroidLocalDataSource dataSource = (AndroidLocalDataSource) storage.getDataSources().get(0);
        assertEquals(SERIAL, dataSource.getState().getDeviceId());
        final File copy = dataSource.getLocalFilePath();
        assertEquals(new File(project.getBasePath(), "notes.db"), copy);
        assertEquals("first", readText(copy));

        // the console changes a row of the copy; the device's file is untouched until the copy is pushed back
        final SqliteFile file = (SqliteFile) PsiManager.getInstance(project).findFile(
                LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBasePath(), "update.sql")));
        final SqliteStatement statement = PsiTreeUtil.findChildOfType(file, SqliteStatement.class);
        final CountDownLatch executed = new CountDownLatch(1);
        // The update runs against the local copy through the console; the latch is counted down by
        // the completion callback and waited for at most 30 s.
        dataSource.getAccess().execute(new StatementExecutionRequest(dataSource, file, statement, -1,
                QueryResultViewer.VIEW_IN_CONSOLE, null), executed::countDown);
        assertTrue(executed.await(30, TimeUnit.SECONDS));
        assertEquals("changed on the copy", readText(copy));
        assertEquals("first", readText(new File(deviceFolder, DEVICE_PATH)));

        // upload returns the data sources it pushed; getting back a set with this one is followed
        // by the device's file carrying the change.
        assertEquals(Collections.singleton(dataSource),
                DataSourceSync.getInstance(project).upload(Collections.singletonList(dataSource)));
        assertEquals("changed on the copy", readText(new File(deviceFolder, DEVICE_PATH)));
    }

    @Test
    public void doNotAskAgainTickedStopsTheQuestionWhenNoAppRuns() throws Exception {
        final DatabaseSettingsStorage settings = DatabaseSettingsStorage.getInstance();
        settings.setShouldWarnIfAppsNotDetected(true);
        // answered with the box cleared, the question stays on; answered with it ticked (its default), it goes off
        for (boolean doNotAskAgain : new boolean[]{false, true}) {
            SwingUtilities.invokeLater(() -> DataSourceSetupDialog.createNewLocalAndroidDataSource(project));
            final JDialog question = DialogPresser.awaitDialog();
            SwingUtilities.invokeAndWait(() -> {
                UIUtil.findComponentOfType(question.getRootPane(), JCheckBox.class).setSelected(doNotAskAgain);
                DialogPresser.pressButton(question, "No");
            });
            // The setting is read only once the call that showed the question has returned, so the
            // answer has been applied.
            awaitClosed(question);
            // Box cleared gives true (still asks), box ticked gives false.
            assertEquals(!doNotAskAgain, settings.shouldWarnIfAppsNotDetected());
        }
        // the next add opens the data source's dialog without asking
        SwingUtilities.invokeLater(() -> DataSourceSetupDialog.createNewLocalAndroidDataSource(project));
        final JDialog dialog = DialogPresser.awaitDialog();
        SwingUtilities.invokeAndWait(() -> {
            // If the question did appear, "No" dismisses it before the assertion fails, so no
            // modal dialog stays open for tearDown.
            final boolean asked = UIUtil.findComponentOfType(dialog.getRootPane(), JOptionPane.class) != null;
            DialogPresser.pressButton(dialog, asked ? "No" : "Cancel");
            assertFalse(asked);
        });
        awaitClosed(dialog);
    }

    @Test
    public void syncAndUploadReportTheDeviceMissing() throws Exception {
        final AndroidLocalDataSource dataSource = new AndroidLocalDataSource("notes", project);
        final AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId(SERIAL);
        state.setPackageName(PACKAGE);
        state.setDatabaseName("notes.db");
        state.setLocalFilePath(new File(project.getBasePath(), "notes.db").getPath());
        // While the device is attached, sync returns a one-element collection; once it is gone, an
        // empty one plus a connection error.
        assertEquals(1, DataSourceSync.getInstance(project).sync(dataSource).size());

        stopDevice();
        assertTrue(DataSourceSync.getInstance(project).sync(dataSource).isEmpty());
        assertTrue(dataSource.hasConnectionError());

        // another device attached: the data source goes on with its copy, and upload reports the device missing
        writeBuildProp("another-device");
        startDevice();
        // Sync still returns one element although no attached device has the stored id.
        assertEquals(1, DataSourceSync.getInstance(project).sync(dataSource).size());
        // createDatabase is used on the existing copy to run an UPDATE, giving upload a change it
        // should not push to the other device.
        HostFixture.createDatabase(dataSource.getLocalFilePath(), "UPDATE note SET text = 'not pushed' WHERE id = 1");
        assertTrue(DataSourceSync.getInstance(project).upload(Collections.<AndroidLocalDataSource>singletonList(dataSource)).isEmpty());
        assertTrue(dataSource.hasConnectionError());
        // The device's file keeps its original text, so nothing reached it.
        assertEquals("first", readText(new File(deviceFolder, DEVICE_PATH)));
    }

    private void writeBuildProp(@NotNull String serial) throws Exception {
        // Only the serial varies between calls; the other properties are the same fixed values
        // each time.
        FileUtil.writeToFile(new File(deviceFolder, "system/build.prop"), "ro.serialno=" + serial + "\n"
                + "ro.product.model=Stand-in Phone\nro.build.version.release=8.0.0\nro.build.version.sdk=26\n");
    }

    /** Starts the stand-in and waits until the IDE's bridge lists its device, as the IDE does once adb is up. */
    private void startDevice() throws Exception {
        // A new server over the same folder and port, as ddmlib keeps using the port it read
        // first.
        server = new AdbServer(deviceFolder, port);
        server.start();
        // Polls for up to 30 s: an exception before the deadline is retried after 100 ms and
        // rethrown after it, and a device that is never matched fails the assertion once the
        // deadline passes.
        final long deadline = System.currentTimeMillis() + 30_000L;
        while (true) {
            try {
                final AndroidDebugBridge bridge = AdbService.getInstance().getDebugBridge(adb).get(15L, TimeUnit.SECONDS);
                for (DeviceFinder.FoundDevice device : DeviceFinder.findDevices(project)) {
                    // The device counts as found only when the bridge is connected and
                    // DeviceFinder lists an id equal to the server's serial.
                    if (bridge.isConnected() && device.getId().equals(server.getSerial())) {
                        return;
                    }
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
            assertTrue("the bridge does not list the device", System.currentTimeMillis() < deadline);
            Thread.sleep(100L);
        }
    }

    /** Stops the stand-in and waits until the bridge has lost it. */
    private void stopDevice() throws Exception {
        server.close();
        server = null;
        final AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        final long deadline = System.currentTimeMillis() + 10_000L;
        // Polls every 50 ms for up to 10 s until the bridge lists no devices, then asserts none
        // remain.
        while (bridge.getDevices().length > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50L);
        }
        assertEquals(0, bridge.getDevices().length);
    }

    /** Waits until the call that showed the modal dialog has returned (the event after it has run). */
    private static void awaitClosed(@NotNull JDialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(() -> assertFalse(dialog.isVisible()));
    }

    @NotNull
    private static String readText(@NotNull File database) throws Exception {
        // A separate JDBC connection reads the file as stored on disk, and row 1's text shows
        // whether an update reached this particular file.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database.getPath());
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT text FROM note WHERE id = 1")) {
            assertTrue(resultSet.next());
            return resultSet.getString(1);
        }
    }
}
