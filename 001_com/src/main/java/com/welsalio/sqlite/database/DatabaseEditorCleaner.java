package com.welsalio.sqlite.database;

import com.welsalio.sqlite.config.dialog.DataSourceSetupDialog;
import com.welsalio.sqlite.model.AndroidLocalDataSource;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Takes over a database file whose editor closed itself: a file that a device's file explorer copied from an app's
 * database folder becomes a new Android data source of that device, app and database, set up in its dialog.
 */
class DatabaseEditorCleaner {

    DatabaseEditorCleaner() {
    }

    void clean(@NotNull VirtualFile file, @NotNull Project project) {
        final DatabasePath path = DatabasePath.parse(file.getPath());
        if (path == null) {
            return;
        }
        final AndroidLocalDataSource dataSource = new AndroidLocalDataSource(project);
        final AndroidLocalDataSource.State state = dataSource.getState();
        state.setDeviceId(path.root);
        state.setPackageName(path.appId);
        state.setDatabaseName(path.fileName);
        state.setFilePathInDevice(path.path);
        state.setFromDeviceExplorer(true);
        DataSourceSetupDialog.createNewFromDeviceExplorer(dataSource);
    }
}
