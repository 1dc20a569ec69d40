/*
 * Tree descriptor for a foreign key target: the referenced table as the name with the go-to icon,
 * and the referenced column in grey. It has no tooltip and keeps the default auto-expand.
 */
package com.welsalio.sqlite.config.view.node;

import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the table a foreign key refers to and, in grey, its column.
 */
public class ForeignKeyTargetNodeDescriptor extends StyledNodeDescriptor {
    @NotNull
    private final ForeignKeyTargetNode node;

    public ForeignKeyTargetNodeDescriptor(@NotNull Project project, @NotNull ForeignKeyTargetNode node,
                                          @Nullable NodeDescriptor parentNodeDescriptor) {
        super(project, parentNodeDescriptor);
        this.node = node;
    }

    @Override
    public ForeignKeyTargetNode getElement() {
        return node;
    }

    @Override
    protected void refreshData() {
        // The name is the referenced table, not a column name.
        myName = node.getName();
        myClosedIcon = node.getIcon();
    }

    @Override
    protected String getTypeText() {
        // The referenced column becomes the grey suffix; an empty column name draws only the
        // table.
        return node.getTypeName();
    }
}
