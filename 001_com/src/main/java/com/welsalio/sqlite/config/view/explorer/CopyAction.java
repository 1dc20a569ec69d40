/*
 * Copies the names of the selected explorer nodes to the system clipboard as one plain-text string
 * with one name per line, in the order the collection yields the nodes.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the names of the selected nodes to the clipboard, one a line.
 */
class CopyAction extends NodeAction<ExplorerNode> {
    final DatabaseExplorer explorer;

    CopyAction(DatabaseExplorer explorer) {
        super(ExplorerNode.class, "", "", AllIcons.Actions.Copy);
        this.explorer = explorer;
    }

    @Override
    void performAction(@NotNull Collection<ExplorerNode> selectedNodes) {
        // An empty selection leaves the clipboard as it was instead of overwriting it with an
        // empty string.
        if (!selectedNodes.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ExplorerNode node : selectedNodes) {
                names.add(node.getName());
            }
            // For the names "users" and "orders" the clipboard gets "users\norders", with no
            // trailing newline after the last name.
            CopyPasteManager.getInstance().setContents(new StringSelection(StringUtil.join(names, "\n")));
        }
    }
}
