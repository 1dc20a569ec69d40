/*
 * Moves the database explorer to the column that a foreign key points at. actionPerformed reads
 * the explorer node from the event's data context and acts only on a ForeignKeyTargetNode.
 * goToTargetColumn is package-visible so other classes can call it; it resolves the key's target
 * table and destination column through the project's DatabaseExplorer and navigates there when a
 * matching node exists.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.ForeignKeyTargetNode;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.sql.ForeignKey;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

public class GoToColumnAction extends DumbAwareAction {
    /**
     * Index 4 is the action text, and indexes 0 to 3 make up the argument-error message.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are kept XOR-masked and unmasked when the class loads.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public GoToColumnAction() {
        super(messages[4]);
    }

    public void update(AnActionEvent e) {
        // The action is enabled for every node; actionPerformed ignores anything that is not a
        // ForeignKeyTargetNode.
        e.getPresentation().setEnabled(true);
    }

    @Override
    public void actionPerformed(AnActionEvent anActionEvent) {
        Object node = DatabaseExplorer.EXPLORER_DATA_KEY.getData(anActionEvent.getDataContext());
        if (node instanceof ForeignKeyTargetNode) {
            goToTargetColumn((ForeignKeyTargetNode) node);
        }
    }

    static void goToTargetColumn(@NotNull ForeignKeyTargetNode targetNode) {
        // The check runs before any dereference, so a null node fails with
        // IllegalArgumentException rather than NullPointerException.
        if (targetNode == null) {
            throwIllegalArgument(0);
        }

        DataSource dataSource = targetNode.getDataSource();
        ForeignKey target = targetNode.getTarget();
        DatabaseExplorer explorer = DatabaseExplorer.getInstance(dataSource.getProject());
        // A null result means the explorer has no node for that table and column, and navigation
        // is then skipped without any message.
        ColumnNode column = explorer.findColumn(dataSource, target.table, target.destination);
        if (column != null) {
            explorer.navigateTo(column, true);
        }
    }

    private static void throwIllegalArgument(int index) {
        // The index is not read, so every call produces the same text: messages[3] formatted with
        // messages[1], messages[0] and messages[2].
        String unstringify = String.format(messages[3], messages[1], messages[0], messages[2]);

        throw new IllegalArgumentException(unstringify);
    }
}
