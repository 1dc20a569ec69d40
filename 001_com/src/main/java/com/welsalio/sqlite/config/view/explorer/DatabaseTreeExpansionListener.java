/*
 * Mirrors Swing tree expansion and collapse onto the tree model. Both callbacks pass the event to
 * one helper with the new state. The helper maps the event path's last component through the
 * builder's tree UI to its element. If that element is an ExpandableNode, its expanded flag is set
 * to match.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ExpandableNode;
import com.intellij.ide.util.treeView.AbstractTreeUi;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

class DatabaseTreeExpansionListener implements TreeExpansionListener {

    final DatabaseTreeBuilder builder;

    DatabaseTreeExpansionListener(DatabaseTreeBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void treeExpanded(@NotNull TreeExpansionEvent event) {
        setNodeExpanded(event, true);
    }

    @Override
    public void treeCollapsed(@NotNull TreeExpansionEvent event) {
        setNodeExpanded(event, false);
    }

    private void setNodeExpanded(@NotNull TreeExpansionEvent event, boolean expanded) {
        final TreePath path = event.getPath();

        final AbstractTreeUi ui = builder.getUi();
        final Object lastPathComponent = path.getLastPathComponent();
        if (lastPathComponent == null) {
            return;
        }

        // The last path component is the Swing tree node, and getElementFor maps it back to the
        // element the builder placed there.
        final Object userObject = ui.getElementFor(lastPathComponent);
        // Elements of any other kind hold no expansion state, so the event is ignored for them.
        if (!(userObject instanceof ExpandableNode)) {
            return;
        }

        ((ExpandableNode) userObject).setExpanded(expanded);
    }

}
