/*
 * Runs one SQL statement from a SQLite file against that file's data source and sends the result
 * to the console view. If the file has no data source yet, a dialog lets the user pick or create
 * one. That choice is set on the file and persisted. The statement then goes to the data source's
 * access object as an execution request.
 */
package com.welsalio.sqlite.execution;

import com.welsalio.sqlite.editor.DataSourceSelectionStorage;
import com.welsalio.sqlite.editor.SelectOrCreateDataSourceDialog;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DatabaseAccess.StatementExecutionRequest;
import com.welsalio.sqlite.sql.QueryResultViewer;
import com.welsalio.sqlite.util.Editors;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RunStatementAction extends AnAction {

    @NotNull
    private final SqliteStatement statement;
    @NotNull
    private final SqliteFile file;
    @Nullable
    private final Editor editor;


    /**
     * Dummy files get no editor; otherwise the file's currently selected editor is passed along
     * with the request.
     */
    RunStatementAction(@NotNull SqliteStatement statement, @NotNull SqliteFile file) {
        this(statement, file, findEditor(file));
    }

    @Nullable
    private static Editor findEditor(@NotNull SqliteFile file) {
        if (file.isDummy()) {
            return null;
        }
        return Editors.findSelectedEditor(file);
    }

    RunStatementAction(@NotNull SqliteStatement statement, @NotNull SqliteFile file, @Nullable Editor editor) {
        this.statement = statement;
        this.file = file;
        this.editor = editor;
    }


    @Override public void actionPerformed(AnActionEvent event) {
        DataSource ds = chooseDataSource();
        // A null data source means the file had none and the dialog was dismissed, so nothing is
        // executed.
        if (ds != null) {
            StatementExecutionRequest request = new StatementExecutionRequest(ds, file, statement, -1, QueryResultViewer.VIEW_IN_CONSOLE, editor);
            ds.getAccess().execute(request, null);
        }
    }

    @Nullable
    private DataSource chooseDataSource() {
        DataSource ds = file.getDataSource();

        if (ds == null) {
            SelectOrCreateDataSourceDialog dialog = new SelectOrCreateDataSourceDialog(file, Collections.singletonList(statement));
            // Only an accepted dialog changes anything: the chosen data source is set on the file
            // and then the file's selection is stored. On cancel, ds stays null.
            if (dialog.showAndGet()) {
                ds = dialog.getSelection();
                file.setDataSource(ds);

                DataSourceSelectionStorage state = DataSourceSelectionStorage.getInstance(file);
                state.storeDataSourceSelection(file);
            }
        }
        return ds;
    }

}
