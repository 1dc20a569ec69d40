/*
 * Finds a local file by path and a data source by name in the project's DataSourceStorage, and
 * pairs them into a FileSourceBinding only when both exist; otherwise it returns null.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.service.DataSourceStorage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SqliteFileResolver {

    @NotNull
    private final Project project;
    /**
     * Set after the first refresh and never reset, so later misses from this resolver return null
     * without refreshing again.
     */
    boolean refreshed;

    SqliteFileResolver(@NotNull Project project) {
        this.project = project;
    }


    @Nullable
    FileSourceBinding resolveFile(@NotNull String path, @NotNull String name) {
        LocalFileSystem fs = LocalFileSystem.getInstance();
        VirtualFile file = fs.findFileByPath(FileUtil.toSystemDependentName(path));


        // The local file system is refreshed and searched again only on the first miss.
        if (file == null && !refreshed) {
            // Passing false makes the refresh synchronous, so the lookup that follows can see
            // files found by it.
            fs.refresh(false);
            refreshed = true;
            file = fs.findFileByPath(path);
        }


        // A file with no data source of the given name still yields null.
        if (file != null) {
            DataSourceStorage storage = DataSourceStorage.getInstance(project);
            DataSource dataSource = storage.findDataSourceWithName(name);

            if (dataSource != null) {
                return new FileSourceBinding(file, dataSource);
            }
        }

        return null;
    }
}
