/*
 * Keeps each explorer node whose name equals targetName in the caller's shared list. The node
 * itself is stored as the NavigationItem, so getItemsByName returns the tree nodes directly.
 */
package com.welsalio.sqlite.navigation;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.util.VoidFunction;
import com.intellij.navigation.NavigationItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class NodeNameMatcher extends VoidFunction<ExplorerNode> {
    final GoToDatabaseExplorerNodeContributor owner;
    final String targetName;
    final List<NavigationItem> results;

    NodeNameMatcher(GoToDatabaseExplorerNodeContributor contributor, String targetName, List<NavigationItem> results) {
        super();
        this.owner = contributor;
        this.targetName = targetName;
        this.results = results;
    }

    @Override
    protected void process(@NotNull ExplorerNode node) {
        // The comparison is exact and case-sensitive: searching users finds a table named users
        // but not Users.
        if (node.getName().equals(this.targetName)) {
            this.results.add(node);
        }

    }
}
