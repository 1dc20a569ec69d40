package com.welsalio.sqlite.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.ModelTestEnvironment;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.LocalFileSystemImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data source chosen for a SQL file is kept by file path in the project's state, written out and read back,
 * and given back to the file; a file whose data source is gone or was unset gets none.
 */
public class DataSourceSelectionStorageTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private ModelTestEnvironment environment;
    private MockProject project;
    private LocalDataSource shop;
    private VirtualFile queries;

    @Before
    public void setUp() throws Exception {
        environment = new ModelTestEnvironment();
        project = environment.getProject();
        ((MockApplication) ApplicationManager.getApplication()).registerService(LocalFileSystem.class,
                new LocalFileSystemImpl());
        project.registerService(DataSourceStorage.class, new DataSourceStorage(project));
        project.registerService(DataSourceSelectionStorage.class, new DataSourceSelectionStorage(project));

        shop = new LocalDataSource("shop", project);
        DataSourceStorage.getInstance(project).add(shop);
        DataSourceStorage.getInstance(project).add(new LocalDataSource("other", project));

        final File file = temporaryFolder.newFile("queries.sql");
        Files.write(file.toPath(), "SELECT 1;".getBytes(StandardCharsets.UTF_8));
        queries = LocalFileSystem.getInstance().findFileByPath(file.getPath());
        assertNotNull(queries);
    }

    @After
    public void tearDown() {
        environment.dispose();
    }

    @Test
    public void theSelectionIsWrittenAndReadBack() {
        final SqliteFile file = sqliteFile();
        file.setDataSource(shop);
        DataSourceSelectionStorage.getInstance(file).storeDataSourceSelection(file);

        final SelectedDataSources state = DataSourceSelectionStorage.getInstance(project).getState();
        assertEquals(Collections.singletonMap(queries.getPath(), "shop"), state.myMapping);

        // the project is closed and opened again: a new storage gets the saved state
        final DataSourceSelectionStorage reopened = new DataSourceSelectionStorage(project);
        reopened.loadState(state);
        assertEquals(state.myMapping, reopened.getState().myMapping);

        file.setDataSource(null);
        reopened.restoreDataSourceSelection(file);
        assertSame(shop, file.getDataSource());

        file.setDataSource(null);
        reopened.restoreDataSourceSelection(queries);
        assertSame(shop, file.getDataSource());
    }

    @Test
    public void closingAndOpeningTheFileStoresAndRestoresItsDataSource() {
        final DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(project);
        final SqliteFile file = sqliteFile();
        file.setDataSource(shop);

        storage.storeDataSourceSelection(queries);
        file.setDataSource(null);
        storage.restoreDataSourceSelection(queries);

        assertSame(shop, file.getDataSource());
    }

    @Test
    public void anUnsetOrRemovedDataSourceIsNotRestored() {
        final DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(project);
        final SqliteFile file = sqliteFile();

        file.setDataSource(shop);
        storage.storeDataSourceSelection(file);
        file.setDataSource(null);
        storage.storeDataSourceSelection(file);
        assertTrue(storage.getState().myMapping.isEmpty());
        storage.restoreDataSourceSelection(file);
        assertNull(file.getDataSource());

        file.setDataSource(shop);
        storage.storeDataSourceSelection(file);
        DataSourceStorage.getInstance(project).remove(shop);
        file.setDataSource(null);
        storage.restoreDataSourceSelection(file);
        assertNull(file.getDataSource());
    }

    @Test
    public void aDummyFileIsNotKept() {
        final DataSourceSelectionStorage storage = DataSourceSelectionStorage.getInstance(project);
        final SqliteFile dummy = SqliteFile.createDummy(project, "SELECT 1");
        dummy.setDataSource(shop);

        storage.storeDataSourceSelection(dummy);

        assertTrue(storage.getState().myMapping.isEmpty());
    }

    private SqliteFile sqliteFile() {
        final SqliteFile file = (SqliteFile) PsiManager.getInstance(project).findFile(queries);
        assertNotNull(file);
        return file;
    }
}
