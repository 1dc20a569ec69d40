/*
 * Keeps the explorer tree in step with data source storage events. A created source is added under
 * the root node, and its node is selected once the queued tree update finishes. An updated source
 * has its matching node resynced. A removed source is dropped from the root. Each handler then
 * queues a builder update so the displayed tree refreshes.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

class DatabaseTreeStorageListener implements DataSourceStorage.Listener {

    final DatabaseTreeBuilder builder;

    DatabaseTreeStorageListener(DatabaseTreeBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void dataSourceCreated(@NotNull DataSource source, @NotNull Project project) {
        DatabaseTreeBuilder.rootNodeOf(builder).add(source);
        // The lookup and selection run only after the queued update is done, so they see the tree
        // with the new source's node already built.
        builder.queueUpdate().doWhenDone(() -> updateNode(source));
    }

    @Override
    public void dataSourceUpdated(@NotNull DataSource source, @NotNull Project project) {
        final DataSourceNode node = builder.findDataSourceNode(source);
        // When the source has no node in the tree, the sync is skipped but a refresh is still
        // queued.
        if (node != null) {
            node.sync();
        }
        builder.queueUpdate();
    }

    @Override
    public void dataSourceRemoved(@NotNull DataSource source, @NotNull Project project) {
        DatabaseTreeBuilder.rootNodeOf(builder).remove(source);
        builder.queueUpdate();
    }

    /**
     * Selects the node for the given source if one exists; otherwise nothing is selected.
     */
    private void updateNode(@NotNull DataSource databaseStorageObject) {
        final DataSourceNode node = builder.findDataSourceNode(databaseStorageObject);
        if (node != null) {
            builder.selectNode(node);
        }
    }

}
