/*
 * An editor action that runs the SQL statements selected in the editor for one file path and shows
 * the results in the console. On each update and each run, findSelection gathers the project,
 * editor, SQLite file and selected statements into a StatementEditorContext. actionPerformed then
 * asks resolveDataSource for a DataSource and hands everything to executeStatements. The action
 * keeps only the path, not the editor, so every call looks the editor up again.
 */
package com.welsalio.sqlite.editor;

import com.google.common.collect.ImmutableList;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Statements;
import com.welsalio.sqlite.vfs.SqliteVirtualFile;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExecuteStatementAction extends DumbAwareAction {

    private static final int[] KEY = {12, 39, 49, 66, 98};
    /**
     * Filled by the static block below; the constructor and update read entries 0 to 2 for the
     * action's labels.
     */
    private static final String[] STRINGS = new String[11];

    // Encoded string table, decoded once at class load.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    @NotNull
    private final String filePath;

    public ExecuteStatementAction(@NotNull String filePath) {
        super(STRINGS[2], STRINGS[1], AllIcons.Actions.Execute);
        this.filePath = filePath;
    }

    /**
     * Each character is XORed with the KEY entry at its index modulo 5, so index 7 uses KEY[2];
     * the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }

    @Override
    public void update(AnActionEvent e) {
        StatementEditorContext context = findSelection(e);

        String text = STRINGS[0];
        // The label changes only when the selection covers two or more statements.
        if (context != null && context.statements.size() > 1) {
            text += "";
        }

        Presentation presentation = e.getPresentation();
        presentation.setText(text);
        presentation.setDescription(text);
        // Enabled only when every lookup in findSelection succeeded and at least one statement is
        // selected.
        presentation.setEnabled(context != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        StatementEditorContext context = findSelection(e);
        if (context == null) return;

        DataSource dataSource = resolveDataSource(context);
        if (dataSource == null) return;

        executeStatements(dataSource, context);
    }

    @Nullable
    private StatementEditorContext findSelection(AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return null;

        SqliteEditorManager manager = SqliteEditorManager.getInstance(project);

        Editor editor = manager.findEditor(filePath);
        if (editor == null) return null;

        SqliteFile file = manager.findSqliteFile(editor);
        if (file == null) return null;

        ImmutableList statements = Statements.getSelectedStatements(editor);
        if (statements.isEmpty()) return null;

        return new StatementEditorContext(editor, file, statements);
    }

    @Nullable
    private static DataSource resolveDataSource(@NotNull StatementEditorContext context) {
        SqliteFile file = context.file;
        DataSource dataSource = file.getDataSource();
        if (dataSource != null) return dataSource;

        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile instanceof SqliteVirtualFile) {
            dataSource = ((SqliteVirtualFile) virtualFile).getDataSource();
            // Caches the value on the file, so the next call returns at the first check without
            // looking at the virtual file.
            file.setDataSource(dataSource);
        }
        if (dataSource != null) return dataSource;

        SelectOrCreateDataSourceDialog dialog = new SelectOrCreateDataSourceDialog(file, context.statements);
        if (dialog.showAndGet()) {
            dataSource = dialog.getSelection();
            file.setDataSource(dataSource);

            // Saves the user's choice through DataSourceSelectionStorage, so the dialog is not
            // needed for this file again.
            DataSourceSelectionStorage.getInstance(file)
                    .storeDataSourceSelection(file);
        }

        return dataSource;
    }

    private static void executeStatements(@NotNull DataSource dataSource,
                                          @NotNull StatementEditorContext context) {
        DatabaseAccess.StatementExecutionRequest request = new DatabaseAccess.StatementExecutionRequest(
                dataSource, context.file, context.statements, -1, QueryResultViewer.VIEW_IN_CONSOLE, context.editor
        );
        // Execution goes through the data source's own access object; the request asks for results
        // to be shown in the console.
        dataSource.getAccess().execute(request, null);
    }
}
