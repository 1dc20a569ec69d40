package com.welsalio.sqlite.actions;

import com.welsalio.sqlite.AllIcons;
import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;

/**
 * Opens the setup dialog for a new data source on a local SQLite file.
 */
class CreateLocalDataSourceAction extends DumbAwareAction {

    CreateLocalDataSourceAction() {
        super("", null, AllIcons.DATA_SOURCE);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        DataSourceSetupDialog.createNewLocalDataSource(project);
    }
}
