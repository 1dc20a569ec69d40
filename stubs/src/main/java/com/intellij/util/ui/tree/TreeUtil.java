// Stand-in for the IDE's TreeUtil: the one tree helper this plug-in calls.
package com.intellij.util.ui.tree;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public final class TreeUtil {
    private TreeUtil() {
    }

    /** Collapses every node below the first {@code keepLevels} levels (the root is level one). */
    public static void collapseAll(@NotNull JTree tree, int keepLevels) {
        for (int row = tree.getRowCount() - 1; row >= 0; row--) {
            final TreePath path = tree.getPathForRow(row);
            if (path != null && path.getPathCount() > keepLevels) {
                tree.collapsePath(path);
            }
        }
    }
}
