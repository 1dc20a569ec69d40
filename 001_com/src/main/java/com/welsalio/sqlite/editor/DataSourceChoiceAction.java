/*
 * A choice entry that assigns one data source, or none, to the SQLite file its selection action
 * refers to. When chosen, it finds the file from the action's URL through SqliteEditorManager. It
 * then sets the data source on that file and afterwards asks DataSourceSelectionStorage to store
 * the selection for the file. The public constructors fill in the entry's name and icon either
 * from a data source or from fixed values for the empty entry.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DataSourceChoiceAction extends DumbAwareAction {

    // Text of the entry without a data source; stored XOR-encoded and decoded on class load.
    private static final String NO_DATA_SOURCE_TEXT = decode("");

    /**
     * A null value marks the entry that clears the file's data source, not a missing value.
     */
    @Nullable
    private final DataSource dataSource;
    @NotNull
    private final DataSourceSelectionAction action;

    DataSourceChoiceAction(@NotNull DataSourceSelectionAction action) {
        this(action, NO_DATA_SOURCE_TEXT, EmptyIcon.ICON_16, null);
    }

    DataSourceChoiceAction(@NotNull DataSource dataSource, @NotNull DataSourceSelectionAction action) {
        this(action, dataSource.getName(), dataSource.getIcon(), dataSource);
    }

    /**
     * The icon is passed to the base action along with the name and a null description.
     */
    private DataSourceChoiceAction(@NotNull DataSourceSelectionAction action, @NotNull String name, @NotNull Icon icon,
                                   @Nullable DataSource dataSource) {
        super(name, null, icon);
        this.action = action;
        this.dataSource = dataSource;
    }

    @Nullable
    DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // The warning is shown for the empty entry, and the code then carries on, so the file's
        // data source is still set to null below.
        if (dataSource == null) {
            action.showWarningBalloon();
        }

        Project project = e.getProject();
        if (project == null) {
            return;
        }

        // The file is looked up again from the URL on each use. With no project or no matching
        // file, nothing is set and nothing is stored.
        SqliteFile sqliteFile = SqliteEditorManager.getInstance(project).findSqliteFile(action.getFileUrl());
        if (sqliteFile == null) {
            return;
        }

        sqliteFile.setDataSource(dataSource);
        DataSourceSelectionStorage.getInstance(sqliteFile).storeDataSourceSelection(sqliteFile);
    }

    /**
     * Each character is XORed with a mask chosen by its index modulo 5, cycling through five
     * masks. For example, index 7 gives 7 % 5 = 2, which selects mask 77. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
