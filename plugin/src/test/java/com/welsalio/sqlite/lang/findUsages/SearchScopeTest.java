package com.welsalio.sqlite.lang.findUsages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.ModelTestEnvironment;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Usages of explorer nodes are searched in the SQL files of the project and nowhere else.
 */
public class SearchScopeTest {

    @Rule
    public final TemporaryFolder temporaryFolder = new TemporaryFolder();

    private ModelTestEnvironment environment;

    @Before
    public void setUp() {
        environment = new ModelTestEnvironment();
    }

    @After
    public void tearDown() {
        environment.dispose();
    }

    @Test
    public void holdsTheSqlFilesOnly() throws Exception {
        final SearchScope scope = new SearchScope(environment.getProject());
        final CoreLocalFileSystem fileSystem = new CoreLocalFileSystem();
        final VirtualFile sql = fileSystem.findFileByIoFile(temporaryFolder.newFile("queries.sql"));
        final VirtualFile text = fileSystem.findFileByIoFile(temporaryFolder.newFile("notes.txt"));

        assertTrue(scope.contains(sql));
        assertFalse(scope.contains(text));
        assertFalse(scope.isSearchInLibraries());
    }
}
