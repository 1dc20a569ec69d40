/*
 * Deletes from the project's data source storage every distinct data source behind the selected
 * nodes. It asks for no confirmation.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the data sources of the selected nodes from the project's storage, without asking.
 */
class RemoveDataSourceAction extends NodeAction<ExplorerNode> {
    final DatabaseExplorer explorer;

    RemoveDataSourceAction(DatabaseExplorer explorer) {
        super(ExplorerNode.class, "", "", AllIcons.REMOVE);
        this.explorer = explorer;
    }

    @Override
    void performAction(@NotNull Collection<ExplorerNode> selectedNodes) {
        // Selecting a data source and one of its tables yields one entry here, so storage.remove
        // runs once per source.
        Set<DataSource> dataSources = new LinkedHashSet<>();
        for (ExplorerNode node : selectedNodes) {
            dataSources.add(node.getDataSource());
        }
        // The storage is looked up once for the explorer's project and reused for every removal.
        DataSourceStorage storage = DataSourceStorage.getInstance(DatabaseExplorer.getProject(explorer));
        for (DataSource dataSource : dataSources) {
            storage.remove(dataSource);
        }
    }
}
