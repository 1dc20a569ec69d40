package com.welsalio.sqlite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.ModelTestEnvironment;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.LocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataSourceStorageTest {

    private ModelTestEnvironment environment;
    private Project project;
    private DataSourceStorage storage;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        environment = new ModelTestEnvironment();
        project = environment.getProject();
        environment.getProject().registerService(DataSourceStorage.class, new DataSourceStorage(project));
        storage = DataSourceStorage.getInstance(project);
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
    }

    @After
    public void tearDown() {
        environment.dispose();
    }

    private LocalDataSource local(String name, String file) {
        final LocalDataSource dataSource = new LocalDataSource(name, project);
        dataSource.getState().setDatabaseName(name + ".db");
        dataSource.getState().setFilePath(file);
        return dataSource;
    }

    @Test
    public void addedDataSourcesAreFoundAndRemovedAndListenersHearOfIt() {
        final LocalDataSource first = local("first", "/tmp/first.db");
        final LocalDataSource second = local("second", "/tmp/second.db");
        storage.add(first);
        storage.add(second);
        storage.notifyUpdate(second);

        assertEquals(2, storage.getDataSources().size());
        assertSame(second, storage.findDataSourceWithName("second"));
        assertSame(first, storage.findDataSourceWithId(first.getId()));
        assertNull(storage.findDataSourceWithName("third"));
        assertTrue(storage.contains(first));

        storage.remove(first);
        assertFalse(storage.contains(first));
        assertNull(storage.findDataSourceWithId(first.getId()));
        assertEquals(1, storage.getDataSources().size());

        assertEquals(4, events.size());
        assertEquals("created first", events.get(0));
        assertEquals("created second", events.get(1));
        assertEquals("updated second", events.get(2));
        assertEquals("removed first", events.get(3));
    }

    @Test
    public void generatedNamesAreUnique() {
        final String name = storage.generateUniqueDataSourceName();
        storage.add(local(name, "/tmp/a.db"));
        final String next = storage.generateUniqueDataSourceName();
        assertNotEquals(name, next);
        storage.add(local(next, "/tmp/b.db"));
        final String third = storage.generateUniqueDataSourceName();
        assertNotEquals(name, third);
        assertNotEquals(next, third);
    }

    @Test
    public void savedStateReadBackGivesTheSameDataSources() {
        final LocalDataSource localSource = local("local", "/tmp/local.db");
        final AndroidLocalDataSource androidSource = new AndroidLocalDataSource("device", project);
        final AndroidLocalDataSource.State androidState = androidSource.getState();
        androidState.setDeviceId("emulator-5554");
        androidState.setPackageName("com.example.notes");
        androidState.setDatabaseName("notes.db");
        androidState.setExternal(true);
        androidState.setFilePathInDevice("/data/data/com.example.notes/databases/notes.db");
        androidState.setLocalFilePath("/tmp/notes.db");
        storage.add(localSource);
        storage.add(androidSource);

        final Element saved = XmlSerializer.serialize(storage.getState());
        final DataSources read = XmlSerializer.deserialize(saved, DataSources.class);
        final DataSourceStorage restored = new DataSourceStorage(project);
        restored.loadState(read);

        assertEquals(2, restored.getDataSources().size());
        assertEquals(localSource, restored.findDataSourceWithName("local"));
        assertEquals(androidSource, restored.findDataSourceWithName("device"));
        assertEquals(androidState, ((AndroidLocalDataSource) restored.findDataSourceWithName("device")).getState());
    }
}
