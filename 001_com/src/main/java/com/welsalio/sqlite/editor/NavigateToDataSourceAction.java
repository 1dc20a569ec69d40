/*
 * An editor action that opens the database explorer at the data source attached to the SQLite file
 * at one path. It is enabled only when that file exists and already has a data source. Both update
 * and actionPerformed call findDataSource, so the enabled state follows changes to the file's data
 * source.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NavigateToDataSourceAction extends DumbAwareAction {

    private static final int[] KEY = {48, 22, 126, 82, 1};
    private static final String[] STRINGS = new String[6];

    // Encoded string table, decoded once at class load.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    @NotNull
    private final String filePath;

    public NavigateToDataSourceAction(@NotNull String filePath) {
        // The label comes from the decoded table, and no description is set.
        super(STRINGS[5], null, AllIcons.GO_TO);
        this.filePath = filePath;
    }

    /**
     * Works the same way as in ExecuteStatementAction, but with this class's five-entry KEY.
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
        e.getPresentation().setEnabled(findDataSource(e) != null);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        DataSource dataSource = findDataSource(e);
        if (dataSource == null) return;

        // Uses the project stored on the data source rather than the event's project.
        Project project = dataSource.getProject();
        DatabaseExplorer.getInstance(project).navigateTo(dataSource, true);
    }

    @Nullable
    private DataSource findDataSource(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return null;

        SqliteFile file = SqliteEditorManager.getInstance(project)
                .findSqliteFile(filePath);

        if (file == null) return null;
        return file.getDataSource();
    }
}
