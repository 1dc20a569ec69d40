// Stand-in for the IDE's AbstractTreeUi: maps the tree's nodes back to the structure's elements.
package com.intellij.ide.util.treeView;

import org.jetbrains.annotations.Nullable;

import javax.swing.tree.DefaultMutableTreeNode;

public class AbstractTreeUi {
    AbstractTreeUi() {
    }

    /** The element a tree node (a DefaultMutableTreeNode holding a NodeDescriptor) stands for. */
    @Nullable
    public Object getElementFor(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            final Object userObject = ((DefaultMutableTreeNode) node).getUserObject();
            if (userObject instanceof NodeDescriptor) {
                return ((NodeDescriptor) userObject).getElement();
            }
        }
        return null;
    }
}
