/*
 * IDE action that starts a find-usages search for the table or column node currently selected in
 * the database explorer. The node comes from DatabaseExplorer.EXPLORER_DATA_KEY in the event's
 * data context. Any other node type, or no node at all, makes the action return without doing
 * anything.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ExplorerNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.lang.findUsages.SearchScope;
import com.intellij.find.FindManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

public class FindUsagesAction extends AnAction {
    /**
     * Unmasked once when the class initialises, then handed to the superclass constructor as the
     * action text.
     */
    private static final String actionText = decode("");

    // Strings are kept XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public FindUsagesAction() {
        super(actionText);
    }

    public void update(AnActionEvent e) {
        // The action stays enabled for every selection; the type check in actionPerformed is what
        // filters out unsupported nodes.
        e.getPresentation().setEnabled(true);
    }

    public void actionPerformed(AnActionEvent event) {
        Object element = DatabaseExplorer.EXPLORER_DATA_KEY.getData(event.getDataContext());

        if (!(element instanceof TableNode || element instanceof ColumnNode)) return;

        ExplorerNode node = (ExplorerNode) element;
        // The search scope is built from the data source's project, while FindManager is obtained
        // for the node's own project.
        Project project = node.getDataSource().getProject();

        FindManager findManager = FindManager.getInstance(node.getProject());
        findManager.findUsagesInScope(node, new SearchScope(project));
    }
}
