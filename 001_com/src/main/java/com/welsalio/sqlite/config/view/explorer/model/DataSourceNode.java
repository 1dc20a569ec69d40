/*
 * Explorer node for one configured data source, whose children are the databases it holds. The
 * child list is built lazily on first access, according to whether the source is JDBC or Xray, and
 * never rebuilt. Sync is passed down to every child database.
 */
package com.welsalio.sqlite.config.view.explorer.model;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.model.JdbcDataSource;
import com.welsalio.sqlite.model.XrayDataSource;

import javax.swing.Icon;

import net.jcip.annotations.GuardedBy;

import org.jetbrains.annotations.NotNull;

/**
 * A data source in the explorer; its children are the databases it holds.
 */
public class DataSourceNode extends ExpandableNode {
    @NotNull
    private final DataSource dataSource;
    @NotNull
    private final RootNode parent;
    /**
     * Null until the first getDatabaseNodes call; read and written only under this node's lock.
     */
    @GuardedBy("this")
    private ImmutableList<DatabaseNode> databaseNodes;

    /**
     * The parent RootNode creates these nodes; the constructor is package-private.
     */
    DataSourceNode(@NotNull DataSource dataSource, @NotNull RootNode parent) {
        this.dataSource = dataSource;
        this.parent = parent;
    }

    @NotNull
    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    @NotNull
    @Override
    public String getName() {
        return dataSource.getName();
    }

    /**
     * Shown in grey next to the name by the data source descriptor.
     */
    @NotNull
    public String getTypeName() {
        return dataSource.getTypeDescription();
    }

    @NotNull
    @Override
    public Icon getIcon() {
        return dataSource.getIcon();
    }

    /**
     * The databases of the data source: one, read through JDBC for a local file or through the Xray protocol.
     */
    @NotNull
    public synchronized ImmutableList<DatabaseNode> getDatabaseNodes() {
        // Built once: later calls return the same list even if the data source changes afterwards.
        if (databaseNodes == null) {
            if (dataSource instanceof JdbcDataSource) {
                databaseNodes = ImmutableList.of(new JdbcDatabaseNode(this));
            } else if (dataSource instanceof XrayDataSource) {
                databaseNodes = ImmutableList.of(new XrayDatabaseNode(this));
            } else {
                // A source that is neither JDBC nor Xray gets an empty, non-null list, so callers
                // can iterate without checks.
                databaseNodes = ImmutableList.of();
            }
        }
        return databaseNodes;
    }

    public boolean isReferringTo(@NotNull DataSource source) {
        // Matches by id, not identity, so RootNode.remove also finds the node when given a
        // different DataSource object with the same id.
        return dataSource.getId().equals(source.getId());
    }

    @Override
    public void sync() {
        // Going through the getter creates the database nodes on first sync if they are not built
        // yet.
        for (DatabaseNode databaseNode : getDatabaseNodes()) {
            databaseNode.sync();
        }
    }

    @NotNull
    @Override
    public RootNode getParent() {
        return parent;
    }
}
