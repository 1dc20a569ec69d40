/*
 * Supplies the table for the inherited display-table-data action from the explorer's current
 * selection, not from the action event.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.actions.AbstractDisplayTableDataAction;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the rows of the table or view selected in the explorer in the console.
 */
class ShowDataAction extends AbstractDisplayTableDataAction {
    final DatabaseExplorer explorer;

    ShowDataAction(DatabaseExplorer explorer) {
        // The explorer is also passed to the superclass, which receives it as its owner.
        super(explorer);
        this.explorer = explorer;
    }

    @Nullable
    @Override
    protected TableNode findTableNode(@NotNull AnActionEvent event) {
        ExplorerNode node = explorer.getSelectedNode();
        // Only a TableNode selection counts. A column, database or data source node, or no
        // selection at all, yields null.
        return node instanceof TableNode ? (TableNode) node : null;
    }
}
