/*
 * Adds the name of each explorer node it processes to the caller's list, in visiting order;
 * getNames owns that list and reads it after the walk.
 */
package com.welsalio.sqlite.navigation;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.util.VoidFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class NodeNameCollector extends VoidFunction<ExplorerNode> {
    final GoToDatabaseExplorerNodeContributor owner;
    final List<String> names;

    NodeNameCollector(GoToDatabaseExplorerNodeContributor contributor, List<String> names) {
        super();
        this.owner = contributor;
        this.names = names;
    }

    @Override
    protected void process(@NotNull ExplorerNode node) {
        this.names.add(node.getName());
    }
}
