/*
 * IDE toolbar action that exports the data of a query result. It is enabled only when the event
 * leads to a result panel whose result has a statement. When run, it opens the export dialog with
 * the panel's SQL text and the console's data source, file and editor, and exports only if the
 * user confirms. Because it is dumb-aware, it stays available while the IDE is indexing.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.console.export.ExportDataDialog;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;

public class ExportDataAction extends DumbAwareAction {

    private static final String actionName = decode("", 58, 80, 31, 89, 21);

    public ExportDataAction() {
        super(actionName, null, AllIcons.ToolbarDecorator.Export);
    }

    @Override
    public void update(AnActionEvent event) {
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(event);
        Presentation presentation = event.getPresentation();
        if (queryResultPanel == null) {
            presentation.setEnabled(false);
        } else {
            // A result with no statement leaves the action disabled, which matches the early
            // returns in actionPerformed.
            presentation.setEnabled(queryResultPanel.getResult().getStatement() != null);
        }
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        QueryResultPanel queryResultPanel = QueryResultPanel.fromActionEvent(event);
        // These null checks repeat the enable test in update, so an invocation without a panel or
        // statement simply does nothing.
        if (queryResultPanel == null) {
            return;
        }
        SqliteStatement statement = queryResultPanel.getResult().getStatement();
        if (statement == null) {
            return;
        }

        DatabaseConsole console = queryResultPanel.getConsole();
        ExportDataDialog dialog = new ExportDataDialog(queryResultPanel.getSqlText(), console.getDataSource(),
            console.getSqliteFile(), statement, console.getEditor());
        // showAndGet blocks until the dialog closes and returns true only when it is confirmed, so
        // cancelling skips the export.
        if (dialog.showAndGet())
            dialog.exportData();
    }

    /**
     * Strings are stored XOR-masked with a repeating key.
     */
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
