package com.welsalio.sqlite.config.view.node;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColoredTreeCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Descriptor of a node in the explorer's tree: draws itself into the tree's cell renderer.
 */
public abstract class BaseNodeDescriptor extends NodeDescriptor<Object> {

    protected BaseNodeDescriptor(@Nullable Project project, @Nullable NodeDescriptor parentDescriptor) {
        super(project, parentDescriptor);
    }

    public abstract void customize(@NotNull ColoredTreeCellRenderer renderer);

    /**
     * Whether the tree expands the node by itself (it was expanded before the tree was built again).
     */
    public boolean isAutoExpand() {
        return false;
    }
}
