/*
 * Checks start-up and persistence. Two data sources added to a fresh project are written to
 * .idea/dataSources.xml when the host closes it and read back when it opens again. The factory
 * then builds one tool-window content, and the tree builder's root lists both sources. A second
 * test opens an empty project and expects the host to create no tool windows for it.
 */
package com.welsalio.sqlite.config.view.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.welsalio.sqlite.HostFixture;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.model.LocalDataSource;
import com.welsalio.sqlite.service.DataSourceStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import idehost.HostProject;

/**
 * The start: plugin.xml loaded through the example's loader, a project opened, its state written on close and
 * read when it opens again.
 */
public class PluginStartTest {

    @Test
    public void theExplorerShowsTheDataSourcesTheProjectsStateLists() throws Exception {
        final File folder = HostFixture.newFolder("project");
        HostProject project = HostFixture.openProject(folder);
        // Each name gets its own file, name plus .db, holding a single table t, so the two sources
        // differ only in name and path.
        for (String name : new String[]{"first", "second"}) {
            final LocalDataSource dataSource = new LocalDataSource(name, project);
            dataSource.getState().setFilePath(HostFixture.createDatabase(new File(folder, name + ".db"),
                    "CREATE TABLE t (id INTEGER PRIMARY KEY)").getPath());
            DataSourceStorage.getInstance(project).add(dataSource);
        }
        HostFixture.host().closeProject(project);
        // The state file must exist once the host has closed the project; it is the only source of
        // the sources seen after reopening.
        assertTrue(new File(folder, ".idea/dataSources.xml").isFile());

        project = HostFixture.openProject(folder);
        final ToolWindow toolWindow = ToolWindowManager.getInstance(project)
                .registerToolWindow("explorer", false, ToolWindowAnchor.LEFT, project, true);
        new DatabaseExplorerFactory().createToolWindowContent(project, toolWindow);
        assertEquals(1, toolWindow.getContentManager().getContentCount());

        // the tree stays empty behind the licence gate; its model holds what it would show
        final DatabaseExplorer explorer = DatabaseExplorer.getInstance(project);
        final List<String> names = new ArrayList<>();
        // The names are read from the tree builder's root node, which is reached through the
        // static accessors on DatabaseExplorer and DatabaseTreeBuilder.
        for (DataSourceNode node : DatabaseTreeBuilder.rootNodeOf(DatabaseExplorer.getTreeBuilder(explorer)).getDataSourceNodes()) {
            names.add(node.getName());
        }
        assertEquals(2, names.size());
        // Order is not checked: two entries, and both names present.
        assertTrue(names.contains("first") && names.contains("second"));
        HostFixture.host().closeProject(project);
    }

    @Test
    public void theExplorersToolWindowStaysClosedBehindTheGate() throws Exception {
        final HostProject project = HostFixture.openProject(HostFixture.newFolder("empty"));
        assertFalse(project.isDisposed());
        // An empty list from createToolWindows means the host made no tool window at all for this
        // project, the explorer's included.
        assertTrue(HostFixture.host().createToolWindows(project).isEmpty());
        HostFixture.host().closeProject(project);
    }
}
