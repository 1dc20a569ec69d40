/*
 * Collapses the tree rows that are selected in the explorer. It acts on the tree's own selection
 * paths, not on the node collection handed in, so each selected row collapses whatever its node
 * type.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.intellij.icons.AllIcons;

import java.util.Collection;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

/**
 * Collapses the selected nodes of the explorer's tree.
 */
class CollapseAction extends NodeAction<ExplorerNode> {
    final DatabaseExplorer explorer;

    CollapseAction(DatabaseExplorer explorer) {
        // The action is registered with empty text and description, so only the icon identifies
        // it.
        super(ExplorerNode.class, "", "", AllIcons.Actions.Collapseall);
        this.explorer = explorer;
    }

    @Override
    void performAction(@NotNull Collection<ExplorerNode> selectedNodes) {
        JTree tree = DatabaseExplorer.getTreeBuilder(explorer).getTree();
        // No tree yet, or no selection, gives null paths, and the method then does nothing.
        TreePath[] paths = tree != null ? tree.getSelectionPaths() : null;
        if (paths != null) {
            for (TreePath path : paths) {
                tree.collapsePath(path);
            }
        }
    }
}
