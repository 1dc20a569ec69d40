package com.welsalio.sqlite.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welsalio.sqlite.exception.ValidationException;

import org.junit.Test;

public class AndroidLocalDataSourceStateTest {

    private static AndroidLocalDataSource.State state(String deviceId, String packageName, String databaseName) {
        final AndroidLocalDataSource.State state = new AndroidLocalDataSource.State();
        state.setDeviceId(deviceId);
        state.setPackageName(packageName);
        state.setDatabaseName(databaseName);
        return state;
    }

    private static void assertInvalid(AndroidLocalDataSource.State state) {
        try {
            state.validate();
            fail();
        } catch (ValidationException expected) {
        }
    }

    @Test
    public void aStateNamesItsDeviceAppAndDatabase() throws ValidationException {
        state("emulator-5554", "com.example.notes", "notes.db").validate();
        assertInvalid(state("", "com.example.notes", "notes.db"));
        assertInvalid(state("emulator-5554", "", "notes.db"));
        assertInvalid(state("emulator-5554", "com.example.notes", ""));
    }

    @Test
    public void theFileOnTheDeviceIsTheExplorersPathElseTheDatabaseInTheAppsFolder() {
        final AndroidLocalDataSource.State state = state("emulator-5554", "com.example.notes", "notes.db");
        assertEquals("/data/data/com.example.notes/databases/notes.db", state.getFilePathInDevice());
        state.setFilePathInDevice("/sdcard/notes.db");
        assertEquals("/sdcard/notes.db", state.getFilePathInDevice());
        assertEquals("", state("emulator-5554", "com.example.notes", "").getFilePathInDevice());
    }
}
