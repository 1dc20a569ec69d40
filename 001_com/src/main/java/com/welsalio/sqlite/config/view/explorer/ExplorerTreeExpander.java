/*
 * Tree expander for the explorer that disables expand-all and implements collapse-all by resetting
 * the tree builder's selection.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.intellij.ide.TreeExpander;

class ExplorerTreeExpander implements TreeExpander {
    final DatabaseExplorer explorer;

    ExplorerTreeExpander(DatabaseExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void expandAll() {
    }

    @Override
    public boolean canExpand() {
        // Returning false keeps expand-all disabled, which matches the empty expandAll.
        return false;
    }

    @Override
    public void collapseAll() {
        DatabaseExplorer.getTreeBuilder(explorer).resetSelection();
    }

    @Override
    public boolean canCollapse() {
        return true;
    }
}
