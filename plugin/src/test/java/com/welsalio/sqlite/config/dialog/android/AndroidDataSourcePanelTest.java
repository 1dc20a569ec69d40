/*
 * Each test opens an empty project and closes it afterwards, and every panel gets an empty device
 * list, so no device is connected. Panels are registered under the project with Disposer, so
 * closing the project in tearDown disposes them. An EDIT panel takes its device id from the stored
 * state, and the test then sets the package and database on it, so it can pass validation with no
 * device. A NEW panel with an empty device id must fail validation. The duplicate test confirms
 * the duplicate dialog as shown through a DialogPresser, and the last test compares the add
 * action's state in this project and in one with an Android app module.
 */
package com.welsalio.sqlite.config.dialog.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.actions.AddDataSourceActions;
import com.welsalio.sqlite.config.DeviceFinder.FoundDevice;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog.ConfigurationType;
import com.welsalio.sqlite.config.dialog.DialogPresser;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.XrayDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import idehost.HostProject;

/**
 * The device, package and database panel of the Android and Xray dialogs in a project the host opened, with no
 * device connected: a data source
 * being edited keeps its stored device, package and database; a new one is refused for want of a device. The action
 * that adds an Android data source is enabled only on a project with an Android module.
 */
public class AndroidDataSourcePanelTest {

    /**
     * One empty, immutable list shared by every panel: the device list the panels see.
     */
    private static final List<FoundDevice> NO_DEVICES = Collections.emptyList();

    private HostProject project;

    @Before
    public void setUp() throws Exception {
        project = HostFixture.openProject(HostFixture.newFolder("android"));
    }

    @After
    public void tearDown() {
        HostFixture.host().closeProject(project);
    }

    @Test
    public void keepsTheStoredSettingsOfAnAndroidDataSourceWhileItsDeviceIsAway() {
        final AndroidLocalDataSource dataSource = new AndroidLocalDataSource("notes", project);
        final AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId("emulator-5554");
        state.setPackageName("com.example.notes");
        state.setDatabaseName("notes.db");

        // The device id passed in comes from the stored state, not from the empty device list,
        // which is how an EDIT panel can show a device that is not connected.
        final AndroidDataSourcePanel<AndroidLocalDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), state.getDeviceId(), dataSource, new AndroidDataSourceFactory(),
                ConfigurationType.EDIT, NO_DEVICES, true, true);
        // Tied to the project so tearDown's closeProject also disposes the panel.
        Disposer.register(project, panel);
        // External storage is set here explicitly; the Xray test below never sets it and expects
        // isExternal to be false.
        panel.setExternal(true);
        panel.setPackageName(state.getPackageName());
        panel.setDatabaseName(state.getDatabaseName());

        assertEquals("notes", panel.getNamePanel().getText());
        assertEquals("emulator-5554", panel.getDeviceId());
        assertEquals("com.example.notes", panel.getPackageName());
        assertEquals("notes.db", panel.getDatabaseName());
        assertTrue(panel.isExternal());
        // A null ValidationInfo means the panel accepts its input even though no device is listed.
        assertNull(panel.validateInput());
        assertNotNull(panel.getComponent());
    }

    @Test
    public void keepsTheStoredSettingsOfAnXrayDataSourceWhileItsDeviceIsAway() {
        final XrayDataSource dataSource = liveNotes();
        final XrayDataSource.State state = dataSource.getState();

        final AndroidDataSourcePanel<XrayDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), state.getDeviceId(), dataSource, new IdleStatusProvider(),
                ConfigurationType.EDIT, NO_DEVICES, false, true);
        Disposer.register(project, panel);
        panel.setPackageName(state.getPackageName());
        panel.setDatabaseName(state.getDatabaseName());

        assertEquals("emulator-5554", panel.getDeviceId());
        assertEquals("com.example.notes", panel.getPackageName());
        assertEquals("notes.db", panel.getDatabaseName());
        assertFalse(panel.isExternal());
        assertNull(panel.validateInput());
    }

    /**
     * duplicateDataSource shows a dialog and blocks until it closes; the presser confirms it, and
     * the timeout ends the test if no dialog is ever found.
     */
    @Test(timeout = 60000)
    public void aDuplicateOfAnXrayDataSourceKeepsItsExternalStorage() throws Exception {
        final XrayDataSource dataSource = liveNotes();
        // Only the original is marked external, so a true value on the copy can only have come
        // from the duplication.
        dataSource.getState().setExternal(true);

        // The filler does nothing, so the dialog is confirmed with whatever the duplicate started
        // with.
        final DialogPresser presser = new DialogPresser(dialog -> { });
        DataSourceSetupDialog.duplicateDataSource(dataSource, project);
        presser.join();

        // The original is never put into storage and the project is new, so the first stored data
        // source is the copy.
        final XrayDataSource copy = (XrayDataSource) DataSourceStorage.getInstance(project).getDataSources().get(0);
        assertTrue(copy.getState().isExternal());
    }

    @Test
    public void refusesANewDataSourceWithoutDevice() {
        final XrayDataSource dataSource = new XrayDataSource(project);

        // A NEW data source with an empty device id and no devices listed gives the panel nothing
        // to select.
        final AndroidDataSourcePanel<XrayDataSource> panel = new AndroidDataSourcePanel<>(
                dataSource.getName(), "", dataSource, new IdleStatusProvider(), ConfigurationType.NEW, NO_DEVICES,
                false, true);
        Disposer.register(project, panel);

        assertNotNull(panel.validateInput());
        assertEquals("", panel.getDeviceId());
        assertEquals("", panel.getPackageName());
    }

    @Test
    public void theAddAndroidDataSourceActionIsEnabledOnAProjectWithAnAppModuleOnly() throws Exception {
        // The project made in setUp comes from an empty folder, so it has no Android module.
        assertFalse(androidActionEnabled(project));

        final File folder = HostFixture.newFolder("app");
        // A build.gradle under app that applies the Android application plugin is what gives this
        // project an app module.
        FileUtil.writeToFile(new File(folder, "app/build.gradle"), "apply plugin: 'com.android.application'\n");
        final HostProject appProject = HostFixture.openProject(folder);
        // The second project is closed in finally, so a failed assertion still leaves no project
        // open.
        try {
            assertTrue(androidActionEnabled(appProject));
        } finally {
            HostFixture.host().closeProject(appProject);
        }
    }

    /**
     * An Xray data source of the notes database of an app on a device.
     */
    private XrayDataSource liveNotes() {
        final XrayDataSource dataSource = new XrayDataSource("live", project);
        final XrayDataSource.State state = dataSource.getState();
        state.setDeviceId("emulator-5554");
        state.setPackageName("com.example.notes");
        state.setDatabaseName("notes.db");
        return dataSource;
    }

    // the second of the add actions the data source dialogs offer: an Android data source
    private static boolean androidActionEnabled(HostProject project) {
        final AnActionEvent event = new AnActionEvent(null, id -> CommonDataKeys.PROJECT.is(id) ? project : null, "",
                new Presentation(), ActionManager.getInstance(), 0);
        // update only recomputes the presentation of the action at index 1, so nothing is shown or
        // stored.
        new AddDataSourceActions().getChildren(null)[1].update(event);
        return event.getPresentation().isEnabled();
    }
}
