/*
 * An explorer root node that holds at most one data source. Setting a source marks the node as not
 * loaded, and the next request for child nodes rebuilds the list from that source before returning
 * a copy.
 */
package com.welsalio.sqlite.room;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DataSourceRootNode extends RootNode {
    /**
     * Volatile, so a reset made on one thread is visible to a reader on another.
     */
    private volatile boolean loaded;
    @Nullable
    private DataSource dataSource;

    DataSourceRootNode(@NotNull Project project) {
        super(project);
    }

    @Nullable
    DataSource getDataSource() {
        return this.dataSource;
    }

    void setDataSource(@Nullable DataSource dataSource) {
        this.dataSource = dataSource;
        // Forces the next getDataSourceNodes call to rebuild the node list.
        this.loaded = false;
    }

    @NotNull
    @Override
    public ImmutableList<DataSourceNode> getDataSourceNodes() {
        // When not loaded, the node list is cleared and then refilled with only the current
        // source; a null source leaves it empty.
        if (!this.loaded) {
            this.clearDataSourceNodes();
            if (this.dataSource != null) {
                this.addDataSourceNode(this.dataSource);
            }
        }
        return this.copyDataSourceNodes();
    }
}
