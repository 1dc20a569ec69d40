/*
 * Opens one SQL editor per distinct data source among the selected nodes. It collects their data
 * sources first and then asks the SQLite file system to open a file for each.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.vfs.SqliteFileSystem;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the SQL editor bound to the data source of each selected node.
 */
class OpenTableAction extends NodeAction<ExplorerNode> {

    /**
     * The explorer argument is accepted but not kept; only the node type and icon are passed on.
     */
    OpenTableAction(DatabaseExplorer explorer) {
        super(ExplorerNode.class, "", "", AllIcons.SQL);
    }

    @Override
    void performAction(@NotNull Collection<ExplorerNode> selectedNodes) {
        // The LinkedHashSet drops duplicates and keeps first-seen order, so a table and its column
        // from the same source open a single editor.
        Set<DataSource> dataSources = new LinkedHashSet<>();
        for (ExplorerNode node : selectedNodes) {
            dataSources.add(node.getDataSource());
        }
        for (DataSource dataSource : dataSources) {
            SqliteFileSystem.getInstance().openFile(dataSource);
        }
    }
}
