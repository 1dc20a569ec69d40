/*
 * Descriptor for the tree's root. It takes its element from the tree structure and draws nothing.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.RootNode;
import com.welsalio.sqlite.config.view.node.BaseNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.ColoredTreeCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Descriptor of the tree's hidden root.
 */
class RootNodeDescriptor extends BaseNodeDescriptor {
    @NotNull
    private final DatabaseTreeStructure structure;

    RootNodeDescriptor(@NotNull DatabaseTreeStructure structure, @NotNull Project project,
                       @Nullable NodeDescriptor parentDescriptor) {
        super(project, parentDescriptor);
        // The structure is kept rather than the root node, so getElement always reflects the
        // structure's current root.
        this.structure = structure;
    }

    @Override
    public RootNode getElement() {
        // The root is fetched from the structure on each call, not cached here.
        return structure.getRootElement();
    }

    @Override
    public boolean update() {
        // It always reports no change, so the tree never repaints this node because of an update.
        return false;
    }

    /**
     * The empty body leaves the renderer blank for this node.
     */
    @Override
    public void customize(@NotNull ColoredTreeCellRenderer renderer) {
    }
}
