/*
 * Toolbar action that runs the SQL statements selected in a console's editor against the console's
 * data source and shows the results in that console. update and actionPerformed both take their
 * statements from getStatements, so enabling and running follow the same selection. Running builds
 * one execution request from the console's data source, file and editor, and hands it to the data
 * source's access object.
 */
package com.welsalio.sqlite.console;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Statements;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

public class ExecuteStatementAction extends DumbAwareAction {

    // Texts are stored XOR-encoded with a five-character repeating key.
    private static final char[] KEY = {110, 111, 33, 21, 93};
    private static final String TEXT = decode("");

    @NotNull
    private final DatabaseConsole console;

    /**
     * Each character is XORed with KEY[i % 5], cycling through the five-element key; for example,
     * index 6 uses KEY[1], 111. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % 5]);
        }
        return new String(chars).intern();
    }

    public ExecuteStatementAction(@NotNull DatabaseConsole console) {
        super(TEXT, null, AllIcons.Actions.Execute);

        this.console = console;
    }

    @Override
    public void update(AnActionEvent e) {
        // The action is disabled when there is no editor or when nothing is selected.
        e.getPresentation().setEnabled(!getStatements().isEmpty());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // The statements are read again here rather than reused from update, so the run uses the
        // selection as it is at the time of the action.
        ImmutableList<SqliteStatement> statements = getStatements();

        if (!statements.isEmpty()) {
            DataSource dataSource = console.getDataSource();
            SqliteFile sqliteFile = console.getSqliteFile();
            Editor editor = console.getEditor();
            // The request is built with -1 and VIEW_IN_CONSOLE as given, so results appear in the
            // console.
            DatabaseAccess.StatementExecutionRequest request = new DatabaseAccess.StatementExecutionRequest(
                    dataSource,
                    sqliteFile,
                    statements,
                    -1,
                    QueryResultViewer.VIEW_IN_CONSOLE,
                    editor
            );

            dataSource.getAccess().execute(request, null);
        }
    }

    @NotNull
    private ImmutableList<SqliteStatement> getStatements() {
        Editor editor = console.getEditor();
        // A null editor yields an empty list rather than null, which keeps the callers' isEmpty
        // checks valid.
        ImmutableList<SqliteStatement> statements = (editor != null) ? Statements.getSelectedStatements(editor) : ImmutableList.<SqliteStatement>of();
        return statements;
    }
}
