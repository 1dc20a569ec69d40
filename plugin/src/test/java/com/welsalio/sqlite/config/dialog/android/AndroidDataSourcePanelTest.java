package com.welsalio.sqlite.config.dialog.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.config.DeviceFinder.FoundDevice;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.intellij.core.CoreApplicationEnvironment;
import com.intellij.core.CoreProjectEnvironment;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The device, package and database panel of the Android and Xray dialogs, with no device connected: a data source
 * being edited keeps its stored device, package and database; a new one is refused for want of a device.
 */
public class AndroidDataSourcePanelTest {

    private static final List<FoundDevice> NO_DEVICES = Collections.emptyList();

    private Disposable disposable;
    private MockProject project;

    @Before
    public void setUp() {
        disposable = Disposer.newDisposable();
        project = new CoreProjectEnvironment(disposable, new CoreApplicationEnvironment(disposable)).getProject();
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void keepsTheStoredSettingsOfAnAndroidDataSourceWhileItsDeviceIsAway() {
        assumePlatformIcons();
        final AndroidLocalDataSource dataSource = new AndroidLocalDataSource("notes", project);
        final AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId("emulator-5554");
        state.setPackageName("com.example.notes");
        state.setDatabaseName("notes.db");

        final AndroidDataSourcePanel<AndroidLocalDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), state.getDeviceId(), dataSource, new AndroidDataSourceFactory(),
                ConfigurationType.EDIT, NO_DEVICES, true, true);
        Disposer.register(disposable, panel);
        panel.setExternal(true);
        panel.setPackageName(state.getPackageName());
        panel.setDatabaseName(state.getDatabaseName());

        assertEquals("notes", panel.getNamePanel().getText());
        assertEquals("emulator-5554", panel.getDeviceId());
        assertEquals("com.example.notes", panel.getPackageName());
        assertEquals("notes.db", panel.getDatabaseName());
        assertTrue(panel.isExternal());
        assertNull(panel.validateInput());
        assertNotNull(panel.getComponent());
    }

    @Test
    public void keepsTheStoredSettingsOfAnXrayDataSourceWhileItsDeviceIsAway() {
        assumePlatformIcons();
        final XrayDataSource dataSource = new XrayDataSource("live", project);
        final XrayDataSource.State state = dataSource.getState();
        state.setDeviceId("emulator-5554");
        state.setPackageName("com.example.notes");
        state.setDatabaseName("notes.db");

        final AndroidDataSourcePanel<XrayDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), state.getDeviceId(), dataSource, new IdleStatusProvider(),
                ConfigurationType.EDIT, NO_DEVICES, false, true);
        Disposer.register(disposable, panel);
        panel.setPackageName(state.getPackageName());
        panel.setDatabaseName(state.getDatabaseName());

        assertEquals("emulator-5554", panel.getDeviceId());
        assertEquals("com.example.notes", panel.getPackageName());
        assertEquals("notes.db", panel.getDatabaseName());
        assertFalse(panel.isExternal());
        assertNull(panel.validateInput());
    }

    // The device renderer draws a stored device id with the platform's error icon (AllIcons.General), whose images
    // the core jar lacks; without them the icon class cannot load.
    private static void assumePlatformIcons() {
        Assume.assumeNotNull(AndroidDataSourcePanelTest.class.getResource("/general/add.png"));
    }

    @Test
    public void refusesANewDataSourceWithoutDevice() {
        final XrayDataSource dataSource = new XrayDataSource(project);

        final AndroidDataSourcePanel<XrayDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), "", dataSource, new IdleStatusProvider(), ConfigurationType.NEW, NO_DEVICES,
                false, true);
        Disposer.register(disposable, panel);

        assertNotNull(panel.validateInput());
        assertEquals("", panel.getDeviceId());
        assertEquals("", panel.getPackageName());
    }
}
