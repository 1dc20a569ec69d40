/*
 * Holds one file system. When a data source is removed from a project, it closes each open file of
 * that file system's class whose data source id equals the removed source's id, and then marks
 * that file invalid.
 */
package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Closes the open files of a file system whose data source was removed; the files stay invalid.
 */
class DataSourceRemovalListener extends DataSourceStorage.Listener.Adapter {

    @NotNull
    final DataSourceBasedFileSystem fileSystem;

    DataSourceRemovalListener(@NotNull DataSourceBasedFileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    @Override
    public void dataSourceRemoved(@NotNull DataSource dataSource, @NotNull Project project) {
        // A raw Class taken from the file system; isInstance skips files of other file systems, so
        // the casts below only see this file class.
        final Class fileClass = DataSourceBasedFileSystem.getDataSourceClass(fileSystem);
        final FileEditorManager manager = FileEditorManager.getInstance(project);
        // Loops over the array returned before any file is closed, so closing files inside the
        // loop does not disturb the iteration.
        for (VirtualFile file : manager.getOpenFiles()) {
            if (fileClass.isInstance(file)
                    && ((DataSourceBasedVirtualFile) file).getDataSourceId().equals(dataSource.getId())) {
                // The file is closed first and then invalidated, so an editor still open on it
                // would always see a valid file.
                manager.closeFile(file);
                ((DataSourceBasedVirtualFile) file).setValid(false);
            }
        }
    }
}
