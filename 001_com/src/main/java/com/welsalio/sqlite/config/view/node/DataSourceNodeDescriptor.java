/*
 * Tree descriptor for a data source: its name and icon, its type description in grey, and its
 * connection error as tooltip.
 */
package com.welsalio.sqlite.config.view.node;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataSourceNodeDescriptor extends StyledNodeDescriptor {
    @NotNull
    private final DataSourceNode node;

    public DataSourceNodeDescriptor(@NotNull Project project, @NotNull DataSourceNode node,
                                    @Nullable NodeDescriptor parentNodeDescriptor) {
        super(project, parentNodeDescriptor);
        this.node = node;
    }

    @Override
    public DataSourceNode getElement() {
        return node;
    }

    @Override
    protected void refreshData() {
        // Name and icon are re-read from the data source on every update, so a rename shows after
        // the next refresh.
        myName = node.getName();
        myClosedIcon = node.getIcon();
    }

    @Override
    protected String getTypeText() {
        // The type description of the data source is the grey suffix.
        return node.getTypeName();
    }

    @Override
    protected String getToolTipText() {
        // No connection error gives a null tooltip, which clears any tooltip left from an earlier
        // draw.
        return node.getDataSource().getConnectionError();
    }

    @Override
    public boolean isAutoExpand() {
        // Re-expands the data source row after a rebuild when the node was expanded before.
        return node.isExpanded();
    }
}
