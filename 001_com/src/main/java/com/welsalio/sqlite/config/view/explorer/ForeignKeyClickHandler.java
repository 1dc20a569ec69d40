/*
 * Mouse listener that responds to a double click on a foreign-key target node selected in the
 * explorer by navigating to that node's target column. Clicks with any other count, and other
 * selections, do nothing.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.node.ForeignKeyTargetNodeDescriptor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ForeignKeyClickHandler extends MouseAdapter {
    final DatabaseExplorer explorer;

    ForeignKeyClickHandler(DatabaseExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Only a count of exactly two passes, so a triple click (count 3) is ignored.
        if (event.getClickCount() != 2) {
            return;
        }

        Object userObject = DatabaseExplorer.getSelectedUserObject(explorer);
        // The instanceof test also rejects a null selection.
        if (!(userObject instanceof ForeignKeyTargetNodeDescriptor)) {
            return;
        }

        GoToColumnAction.goToTargetColumn(((ForeignKeyTargetNodeDescriptor) userObject).getElement());
    }
}
