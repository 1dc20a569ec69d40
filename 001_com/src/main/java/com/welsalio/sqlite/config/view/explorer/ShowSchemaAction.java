/*
 * Opens the table diagram of each selected database node through the diagram file system.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.model.DatabaseNode;
import com.welsalio.sqlite.vfs.DiagramFileSystem;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the table diagram of each selected database.
 */
class ShowSchemaAction extends NodeAction<DatabaseNode> {

    ShowSchemaAction(DatabaseExplorer explorer) {
        // Registered for DatabaseNode only, so other selected node kinds never reach
        // performAction.
        super(DatabaseNode.class, "", "", AllIcons.DIAGRAM);
    }

    @Override
    void performAction(@NotNull Collection<DatabaseNode> selectedNodes) {
        // Unlike the other actions here, there is no de-duplication: each selected node triggers
        // its own openFile call.
        for (DatabaseNode node : selectedNodes) {
            DiagramFileSystem.getInstance().openFile(node.getDataSource());
        }
    }
}
