package com.welsalio.sqlite.config.view.explorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.mock.MockProject;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ExtensionAreas;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Disposer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The explorer's root reads the project's data sources from the storage and follows additions and removals.
 */
public class RootNodeTest {

    private Disposable disposable;
    private MockProject project;
    private DataSourceStorage storage;

    @Before
    public void setUp() {
        disposable = Disposer.newDisposable();
        // a bare MockProject needs the project area of the extensions, which an application environment registers
        Extensions.registerAreaClass(ExtensionAreas.IDEA_PROJECT, null);
        project = new MockProject(null, disposable);
        storage = new DataSourceStorage(project);
        project.registerService(DataSourceStorage.class, storage);
    }

    @After
    public void tearDown() {
        Disposer.dispose(disposable);
    }

    @Test
    public void holdsANodeForEachDataSourceOfTheStorage() {
        final LocalDataSource first = new LocalDataSource("first", project);
        final LocalDataSource second = new LocalDataSource("second", project);
        storage.add(first);
        storage.add(second);

        final RootNode root = new RootNode(project);

        assertEquals(2, root.getDataSourceNodes().size());
        assertTrue(root.getDataSourceNodes().get(0).isReferringTo(first));
        assertTrue(root.getDataSourceNodes().get(1).isReferringTo(second));
        assertSame(root, root.getDataSourceNodes().get(0).getParent());
        assertSame(project, root.getProject());
    }

    @Test
    public void followsAdditionsAndRemovals() {
        final LocalDataSource first = new LocalDataSource("first", project);
        storage.add(first);
        final RootNode root = new RootNode(project);
        assertEquals(1, root.getDataSourceNodes().size());

        final LocalDataSource second = new LocalDataSource("second", project);
        storage.add(second);
        root.add(second);
        assertEquals(2, root.getDataSourceNodes().size());
        assertTrue(root.getDataSourceNodes().get(1).isReferringTo(second));

        storage.remove(first);
        root.remove(first);
        assertEquals(1, root.getDataSourceNodes().size());
        assertTrue(root.getDataSourceNodes().get(0).isReferringTo(second));
    }

    @Test
    public void anAdditionBeforeTheFirstReadComesFromTheStorage() {
        final RootNode root = new RootNode(project);
        final LocalDataSource first = new LocalDataSource("first", project);
        storage.add(first);
        root.add(first);

        assertEquals(1, root.getDataSourceNodes().size());
    }
}
