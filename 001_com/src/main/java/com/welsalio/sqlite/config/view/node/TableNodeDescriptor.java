/*
 * Tree node descriptor that shows a TableNode, taking its label, icon and type text from that node
 * and letting the node decide whether it opens expanded.
 */
package com.welsalio.sqlite.config.view.node;

import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TableNodeDescriptor extends StyledNodeDescriptor {
    @NotNull
    private final TableNode node;

    public TableNodeDescriptor(
            @NotNull Project project, @NotNull TableNode node,
            @Nullable NodeDescriptor parentNodeDescriptor) {
        super(project, parentNodeDescriptor);
        this.node = node;
    }

    @Override
    public TableNode getElement() {
        return node;
    }

    /**
     * Copies the name and icon into the inherited fields on every refresh, so changes on the node
     * appear at the next update; only the closed icon is set.
     */
    @Override
    protected void refreshData() {
        myName = node.getName();
        myClosedIcon = node.getIcon();
    }

    @Override
    protected String getTypeText() {
        return node.getTypeName();
    }

    @Override
    public boolean isAutoExpand() {
        return node.isExpanded();
    }
}
