/*
 * Deletes the data sources behind the selected explorer nodes after the user confirms. The
 * constructor passes text and description from the static string table to NodeAction and binds the
 * platform delete shortcut with the explorer as the shortcut's component. When the action runs,
 * performAction builds a message that lists every selected node's name, shows an OK/Cancel dialog,
 * and removes each node's data source from the project's DataSourceStorage only when OK is chosen.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.CommonShortcuts;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

class DeleteDataSourceAction extends NodeAction<DataSourceNode> {

    final DatabaseExplorer explorer;

    /**
     * Built once when the class loads. Entries 0 and 1 become the action text and description, 6
     * is the dialog title, 7 separates node names, and 8 and 9 start the confirmation message.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    DeleteDataSourceAction(DatabaseExplorer explorer) {
        super(DataSourceNode.class,
                strings[0],
                strings[1],
                AllIcons.General.Remove);

        this.explorer = explorer;
        // Lets the delete key trigger this action as well as the menu or toolbar entry.
        registerCustomShortcutSet(CommonShortcuts.getDelete(), explorer);
    }

    @Override
    void performAction(@NotNull Collection<DataSourceNode> selectedNodes) {
        // An empty selection shows no dialog and removes nothing. NodeAction.update already
        // disables the action in that case.
        if (!selectedNodes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(strings[8]);
            if (selectedNodes.size() > 1) {
                sb.append("");
            }
            sb.append(strings[9]);
            // The counter puts the separator only between names. For three nodes A, B and C the
            // text after the prefix is A, separator, B, separator, C.
            int i = 0;
            for (DataSourceNode node : selectedNodes) {
                if (i > 0) {
                    sb.append(strings[7]);
                }
                sb.append("").append(node.getName()).append("");
                i++;
            }
            int returnValue = Messages.showOkCancelDialog(DatabaseExplorer.getProject(explorer),
                    sb.toString(),
                    strings[6],
                    Messages.getQuestionIcon());
            // Cancelling or closing the dialog leaves the storage untouched.
            if (returnValue == DialogWrapper.OK_EXIT_CODE) {
                // The storage is looked up once, and the data sources are removed in the
                // collection's iteration order.
                DataSourceStorage storage = DataSourceStorage.getInstance(DatabaseExplorer.getProject(explorer));
                for (DataSourceNode node : selectedNodes) {
                    storage.remove(node.getDataSource());
                }
            }
        }
    }

    // Decodes an obfuscated literal by XOR with a rotating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the canonical pooled instance of the decoded text.
        return new String(chars).intern();
    }
}
