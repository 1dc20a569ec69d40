package com.welsalio.sqlite.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adbserver.AdbServer;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.adb.AdbService;
import com.welsalio.sqlite.exception.OnlineDeviceNotFoundException;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.JdbcDatabaseAccess;
import com.welsalio.sqlite.util.AdbFinder;
import com.welsalio.sqlite.util.Devices;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockApplicationEx;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.picocontainer.PicoContainer;

/**
 * An Android data source against the device stand-in (an adb server over a folder that holds an app's SQLite file),
 * reached by the real ddmlib through the IDE's AdbService: the device is found, the database file is pulled into
 * the project, a row is changed in the copy, the copy is pushed back and the device's file holds the change; with
 * the stand-in stopped, or with another device attached, the data source reports its device as missing.
 */
public class AndroidDeviceSyncTest {
    private static final String SERIAL = "stand-in-0001";
    private static final String PACKAGE = "com.example.notes";
    private static final String DATABASE = "notes.db";
    private static final String DEVICE_PATH = "/data/data/" + PACKAGE + "/databases/" + DATABASE;

    private static Disposable applicationDisposable;
    private static CoreApplicationEnvironment applicationEnvironment;

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Disposable projectDisposable;
    private MockProject project;
    private File deviceFolder;
    private AdbServer server;

    @BeforeClass
    public static void startApplication() throws Exception {
        Assume.assumeFalse(SystemInfo.isWindows);
        DeviceStandInHost.init();

        applicationDisposable = Disposer.newDisposable();
        applicationEnvironment = new CoreApplicationEnvironment(applicationDisposable) {
            @NotNull
            @Override
            protected MockApplication createApplication(@NotNull Disposable parentDisposable) {
                return new ModalTaskApplication(parentDisposable);
            }
        };
        applicationEnvironment.getApplication().registerService(AdbService.class, new AdbService());
    }

    @AfterClass
    public static void stopApplication() {
        if (applicationDisposable != null) {
            Disposer.dispose(applicationDisposable);
        }
    }

    @Before
    public void setUp() throws Exception {
        deviceFolder = temporaryFolder.newFolder("device");
        writeBuildProp(SERIAL);
        final File databases = new File(deviceFolder, "data/data/" + PACKAGE + "/databases");
        assertTrue(databases.mkdirs());
        execute(new File(databases, DATABASE),
                "CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)",
                "INSERT INTO note VALUES (1, 'first')",
                "INSERT INTO note VALUES (2, 'second')");

        final File projectFolder = temporaryFolder.newFolder("project");
        Files.write(new File(projectFolder, "local.properties").toPath(),
                ("sdk.dir=" + DeviceStandInHost.sdk().getPath() + "\n").getBytes(StandardCharsets.ISO_8859_1));

        projectDisposable = Disposer.newDisposable();
        project = new CoreProjectEnvironment(projectDisposable, applicationEnvironment) {
            @Override
            protected MockProject createProject(PicoContainer parent, Disposable parentDisposable) {
                return new MockProject(parent, parentDisposable) {
                    @Override
                    public String getBasePath() {
                        return projectFolder.getPath();
                    }
                };
            }
        }.getProject();
        project.registerService(DataSourceSync.class, new DataSourceSync(project));
        project.registerService(JdbcDatabaseAccess.class, new JdbcDatabaseAccess(project));

        startDevice();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
        if (projectDisposable != null) {
            Disposer.dispose(projectDisposable);
        }
    }

    @Test
    public void findsTheDevice() throws Exception {
        final AndroidDebugBridge bridge = AdbFinder.findDebugBridge(project);
        assertNotNull(bridge);

        final IDevice device = Devices.findOnlineDevice(bridge, SERIAL);
        assertEquals(SERIAL, Devices.getDeviceId(device));
        assertEquals("Stand-in Phone", device.getProperty(IDevice.PROP_DEVICE_MODEL));
    }

    @Test
    public void pullsChangesAndPushesTheDatabaseBack() throws Exception {
        final AndroidLocalDataSource dataSource = createDataSource();
        final File copy = dataSource.getLocalFilePath();
        assertFalse(copy.exists());

        final Collection<DataSource> synced = DataSourceSync.getInstance(project).sync(dataSource);

        assertEquals(Collections.singleton(dataSource), synced);
        assertFalse(dataSource.getConnectionError(), dataSource.hasConnectionError());
        assertTrue(copy.isFile());
        assertEquals("first", readText(copy, 1));

        execute(copy, "UPDATE note SET text = 'changed on the copy' WHERE id = 1");
        assertEquals("first", readText(deviceDatabase(), 1));

        final Collection<DataSource> uploaded =
                DataSourceSync.getInstance(project).upload(Collections.singletonList(dataSource));

        assertEquals(Collections.singleton(dataSource), uploaded);
        assertEquals("changed on the copy", readText(deviceDatabase(), 1));
        assertEquals("second", readText(deviceDatabase(), 2));
    }

    @Test
    public void syncReportsTheDeviceMissingWhenTheStandInIsStopped() throws Exception {
        final AndroidLocalDataSource dataSource = createDataSource();
        assertEquals(1, DataSourceSync.getInstance(project).sync(dataSource).size());

        stopDevice();
        final Collection<DataSource> synced = DataSourceSync.getInstance(project).sync(dataSource);

        assertTrue(synced.isEmpty());
        assertTrue(dataSource.hasConnectionError());
    }

    @Test
    public void uploadReportsTheDeviceMissingWhenAnotherDeviceIsAttached() throws Exception {
        final AndroidLocalDataSource dataSource = createDataSource();
        assertEquals(1, DataSourceSync.getInstance(project).sync(dataSource).size());
        execute(dataSource.getLocalFilePath(), "UPDATE note SET text = 'not pushed' WHERE id = 1");

        stopDevice();
        writeBuildProp("another-device");
        startDevice();
        try {
            Devices.findOnlineDevice(AdbFinder.findDebugBridge(project), SERIAL);
            fail("the data source's device is still listed");
        } catch (OnlineDeviceNotFoundException expected) {
            // only the other device is attached
        }
        final Collection<DataSource> uploaded =
                DataSourceSync.getInstance(project).upload(Collections.singletonList(dataSource));

        assertTrue(uploaded.isEmpty());
        assertTrue(dataSource.hasConnectionError());
        assertEquals("first", readText(deviceDatabase(), 1));
    }

    /**
     * The core's application, running a modal task's process in the calling thread under a progress indicator, as
     * the IDE does under its progress dialog (the core's mock application does not run it).
     */
    private static final class ModalTaskApplication extends MockApplicationEx {
        ModalTaskApplication(@NotNull Disposable parentDisposable) {
            super(parentDisposable);
        }

        @Override
        public boolean runProcessWithProgressSynchronously(@NotNull Runnable process,
                                                           @NotNull String progressTitle,
                                                           boolean canBeCanceled,
                                                           @Nullable Project project,
                                                           @Nullable JComponent parentComponent,
                                                           @Nullable String cancelText) {
            ProgressManager.getInstance().runProcess(process, new EmptyProgressIndicator());
            return true;
        }
    }

    private AndroidLocalDataSource createDataSource() {
        final AndroidLocalDataSource dataSource = new AndroidLocalDataSource("notes", project);
        final AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId(SERIAL);
        state.setPackageName(PACKAGE);
        state.setDatabaseName(DATABASE);
        state.setFilePathInDevice(DEVICE_PATH);
        state.setLocalFilePath(new File(project.getBasePath(), DATABASE).getPath());
        return dataSource;
    }

    private File deviceDatabase() {
        return new File(deviceFolder, DEVICE_PATH.substring(1));
    }

    private void writeBuildProp(String serial) throws IOException {
        final File system = new File(deviceFolder, "system");
        assertTrue(system.isDirectory() || system.mkdirs());
        Files.write(new File(system, "build.prop").toPath(),
                ("ro.serialno=" + serial + "\n"
                        + "ro.product.manufacturer=Example\n"
                        + "ro.product.model=Stand-in Phone\n"
                        + "ro.build.version.release=8.0.0\n"
                        + "ro.build.version.sdk=26\n").getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Starts the stand-in and waits until the IDE's bridge lists its device, as the IDE does once adb is up. */
    private void startDevice() throws Exception {
        server = new AdbServer(deviceFolder, DeviceStandInHost.port());
        server.start();
        final long deadline = System.currentTimeMillis() + 30_000L;
        while (true) {
            try {
                final AndroidDebugBridge bridge = AdbService.getInstance().getDebugBridge(DeviceStandInHost.adb())
                        .get(15L, TimeUnit.SECONDS);
                if (bridge.isConnected()) {
                    for (IDevice device : bridge.getDevices()) {
                        if (device.isOnline() && device.getSerialNumber().equals(server.getSerial())) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the bridge does not list the device " + server.getSerial());
            }
            Thread.sleep(100L);
        }
    }

    /** Stops the stand-in and waits until the bridge has lost it. */
    private void stopDevice() throws Exception {
        server.close();
        server = null;
        final AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        final long deadline = System.currentTimeMillis() + 10_000L;
        while (bridge.getDevices().length > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50L);
        }
        assertEquals(0, bridge.getDevices().length);
    }

    private static String readText(File database, int id) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database.getPath());
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT text FROM note WHERE id = " + id)) {
            assertTrue(resultSet.next());
            return resultSet.getString(1);
        }
    }

    private static void execute(File database, String... statements) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + database.getPath());
             Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.executeUpdate(sql);
            }
        }
    }
}
