/*
 * Exercises DataSourceStorage for one opened project: data sources built by local() are added,
 * looked up by name and id, and removed, while a listener subscribed under DataSourceStorage.TOPIC
 * on the project's message bus records each notification. Names from generateUniqueDataSourceName
 * are checked against names already added. An Android data source is added, the project is closed
 * and the same folder reopened, and the restored source is compared with the original. Each test
 * opens its own project and closes it at its end.
 */
package com.welsalio.sqlite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

import idehost.HostProject;

/**
 * The project's data sources as the host creates their storage: added, found, removed, told to listeners, named
 * uniquely, and kept in the project's files.
 */
public class DataSourceStorageTest {

    /**
     * Builds a local data source whose database name and file path are derived from its name, e.g.
     * "first" gives "first.db" at "/tmp/first.db"; the file itself is never created here.
     */
    private static LocalDataSource local(Project project, String name) {
        final LocalDataSource dataSource = new LocalDataSource(name, project);
        dataSource.getState().setDatabaseName(name + ".db");
        dataSource.getState().setFilePath("/tmp/" + name + ".db");
        return dataSource;
    }

    @Test
    public void addedDataSourcesAreFoundAndRemovedAndListenersHearOfIt() throws Exception {
        final HostProject project = HostFixture.openProject(HostFixture.newFolder("storage"));
        final DataSourceStorage storage = DataSourceStorage.getInstance(project);
        final List<String> events = new ArrayList<>();
        // The listener is subscribed before any add, so the events list holds the notifications in
        // the order the storage sent them, and the final assertion depends on that order.
        project.getMessageBus().connect().subscribe(DataSourceStorage.TOPIC, new DataSourceStorage.Listener() {
            @Override
            public void dataSourceCreated(@NotNull DataSource dataSource, @NotNull Project project) {
                events.add("created " + dataSource.getName());
            }

            @Override
            public void dataSourceUpdated(@NotNull DataSource dataSource, @NotNull Project project) {
                events.add("updated " + dataSource.getName());
            }

            @Override
            public void dataSourceRemoved(@NotNull DataSource dataSource, @NotNull Project project) {
                events.add("removed " + dataSource.getName());
            }
        });
        final LocalDataSource first = local(project, "first");
        final LocalDataSource second = local(project, "second");
        storage.add(first);
        storage.add(second);
        // The update notification is sent explicitly: the expected list shows adding yields only
        // "created" events.
        storage.notifyUpdate(second);

        // Lookups by name and id return the very instance that was added (assertSame), and an
        // unknown name yields null rather than an exception.
        assertEquals(2, storage.getDataSources().size());
        assertSame(second, storage.findDataSourceWithName("second"));
        assertSame(first, storage.findDataSourceWithId(first.getId()));
        assertNull(storage.findDataSourceWithName("third"));

        // After removal the id lookup also returns null, and the listener's fourth event is
        // "removed first".
        storage.remove(first);
        assertFalse(storage.contains(first));
        assertTrue(storage.contains(second));
        assertNull(storage.findDataSourceWithId(first.getId()));
        assertEquals("[created first, created second, updated second, removed first]", events.toString());
        HostFixture.host().closeProject(project);
    }

    @Test
    public void generatedNamesAreUnique() throws Exception {
        final HostProject project = HostFixture.openProject(HostFixture.newFolder("names"));
        final DataSourceStorage storage = DataSourceStorage.getInstance(project);
        // Each generated name is added at once, so the next call has to avoid it; the three names
        // are then checked pairwise for difference.
        final String name = storage.generateUniqueDataSourceName();
        storage.add(local(project, name));
        final String next = storage.generateUniqueDataSourceName();
        assertNotEquals(name, next);
        storage.add(local(project, next));
        final String third = storage.generateUniqueDataSourceName();
        assertNotEquals(name, third);
        assertNotEquals(next, third);
        HostFixture.host().closeProject(project);
    }

    // (local data sources are read back in PluginStartTest)
    @Test
    public void androidDataSourcesAreKeptInTheProjectsFiles() throws Exception {
        // The same folder is reopened later, so the second project reads what the first one left
        // in its files.
        final File folder = HostFixture.newFolder("kept");
        HostProject project = HostFixture.openProject(folder);
        final AndroidLocalDataSource android = new AndroidLocalDataSource("device", project);
        final AndroidLocalDataSource.State state = android.getState();
        state.setDeviceId("emulator-5554");
        state.setPackageName("com.example.notes");
        state.setDatabaseName("notes.db");
        state.setExternal(true);
        state.setFilePathInDevice("/sdcard/notes.db");
        state.setLocalFilePath("/tmp/notes.db");
        DataSourceStorage.getInstance(project).add(android);
        // The data source is only added and the project closed, with no explicit save call;
        // reopening the folder then yields a fresh storage instance.
        HostFixture.host().closeProject(project);

        project = HostFixture.openProject(folder);
        final DataSource restored = DataSourceStorage.getInstance(project).findDataSourceWithName("device");
        // Comparing both the data source and its State covers every field set above, including the
        // external flag and both file paths.
        assertEquals(android, restored);
        assertEquals(state, ((AndroidLocalDataSource) restored).getState());
        HostFixture.host().closeProject(project);
    }
}
