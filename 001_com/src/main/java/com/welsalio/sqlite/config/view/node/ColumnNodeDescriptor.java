/*
 * Tree descriptor for a column: its name with the key-type icon, and its declared type in grey.
 */
package com.welsalio.sqlite.config.view.node;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ColumnNodeDescriptor extends StyledNodeDescriptor {
    @NotNull
    private final ColumnNode node;

    public ColumnNodeDescriptor(@NotNull Project project, @NotNull ColumnNode node,
                                @Nullable NodeDescriptor parentNodeDescriptor) {
        super(project, parentNodeDescriptor);
        this.node = node;
    }

    @Override
    public ColumnNode getElement() {
        return node;
    }

    @Override
    protected void refreshData() {
        // Copies name and icon from the node, so StyledNodeDescriptor.update can compare them with
        // the previous values.
        myName = node.getName();
        myClosedIcon = node.getIcon();
    }

    @Override
    protected String getTypeText() {
        // The declared type is the grey suffix; an empty type draws no suffix.
        return node.getTypeName();
    }

    @Override
    public boolean isAutoExpand() {
        // Follows the node's expanded flag, so a column whose foreign key target was open opens
        // again after a rebuild.
        return node.isExpanded();
    }
}
