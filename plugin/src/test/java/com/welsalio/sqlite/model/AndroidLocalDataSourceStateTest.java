/*
 * Checks AndroidLocalDataSource.State: validation of the device id, package and database name, the
 * derivation of the database path on the device, and copying a data source that has a local file
 * path. The state helper builds each state from the three names. The copy test opens a project in
 * a fresh folder and closes it in finally.
 */
package com.welsalio.sqlite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.exception.ValidationException;

import java.io.File;

import org.junit.Test;

import idehost.HostProject;

public class AndroidLocalDataSourceStateTest {

    private static AndroidLocalDataSource.State state(String deviceId, String packageName, String databaseName) {
        final AndroidLocalDataSource.State state = new AndroidLocalDataSource.State();
        state.setDeviceId(deviceId);
        state.setPackageName(packageName);
        state.setDatabaseName(databaseName);
        return state;
    }

    /**
     * Passes only if validate throws ValidationException: a normal return reaches fail, and any
     * other exception escapes and fails the test.
     */
    private static void assertInvalid(AndroidLocalDataSource.State state) {
        try {
            state.validate();
            fail();
        } catch (ValidationException expected) {
        }
    }

    @Test
    public void aStateNamesItsDeviceAppAndDatabase() throws ValidationException {
        // Each of the three names must be non-empty, and an empty one alone makes the state
        // invalid.
        state("emulator-5554", "com.example.notes", "notes.db").validate();
        assertInvalid(state("", "com.example.notes", "notes.db"));
        assertInvalid(state("emulator-5554", "", "notes.db"));
        assertInvalid(state("emulator-5554", "com.example.notes", ""));
    }

    @Test
    public void theFileOnTheDeviceIsTheExplorersPathElseTheDatabaseInTheAppsFolder() {
        final AndroidLocalDataSource.State state = state("emulator-5554", "com.example.notes", "notes.db");
        // With no path set, the device path is built as /data/data/<package>/databases/<database>;
        // a path set explicitly replaces it.
        assertEquals("/data/data/com.example.notes/databases/notes.db", state.getFilePathInDevice());
        state.setFilePathInDevice("/sdcard/notes.db");
        assertEquals("/sdcard/notes.db", state.getFilePathInDevice());
        // With an empty database name the derived path is empty rather than ending at the
        // databases folder.
        assertEquals("", state("emulator-5554", "com.example.notes", "").getFilePathInDevice());
    }

    @Test
    public void aCopyKeepsTheLocalFileAndEqualsItsSource() throws Exception {
        final File folder = HostFixture.newFolder("copy");
        final HostProject project = HostFixture.openProject(folder);
        try {
            // as the dialog makes it: no path from the device's file explorer
            final AndroidLocalDataSource dataSource = new AndroidLocalDataSource(project);
            dataSource.loadState(state("emulator-5554", "com.example.notes", "notes.db"));
            // The local path is set on the state after loadState, so the copy has to carry it over
            // from the state.
            dataSource.getState().setLocalFilePath(new File(folder, "notes.db").getPath());

            final AndroidLocalDataSource copy = dataSource.copy();

            assertEquals(dataSource.getLocalFilePath(), copy.getLocalFilePath());
            assertEquals(dataSource, copy);
        } finally {
            HostFixture.host().closeProject(project);
        }
    }
}
