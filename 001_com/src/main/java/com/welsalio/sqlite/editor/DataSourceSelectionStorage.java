package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data source chosen for each SQL file of a project, kept in the project's state as a map from the file's path
 * to the data source's name, and given back to the file when it is opened again.
 */
@State(
    name = "DataSourceSelectionStorage",
    storages = @Storage(file = "workspace.xml"))
public class DataSourceSelectionStorage implements PersistentStateComponent<SelectedDataSources> {

    @NotNull
    private final Project project;

    @NotNull
    private final SqliteFileResolver resolver;

    @NotNull
    private SelectedDataSources state = new SelectedDataSources();

    @NotNull
    public static DataSourceSelectionStorage getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, DataSourceSelectionStorage.class);
    }

    @NotNull
    public static DataSourceSelectionStorage getInstance(@NotNull SqliteFile file) {
        return getInstance(file.getProject());
    }

    public DataSourceSelectionStorage(@NotNull Project project) {
        this.project = project;
        this.resolver = new SqliteFileResolver(project);
    }

    /**
     * Remembers the data source of the file, or forgets the file when it has none. A file without a virtual file
     * (a dummy file) is not remembered.
     */
    public void storeDataSourceSelection(@NotNull SqliteFile file) {
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return;
        }

        final DataSource dataSource = file.getDataSource();
        if (dataSource != null) {
            state.myMapping.put(virtualFile.getPath(), dataSource.getName());
        } else {
            state.myMapping.remove(virtualFile.getPath());
        }
    }

    public void storeDataSourceSelection(@NotNull VirtualFile file) {
        final SqliteFile sqliteFile = findSqliteFile(file);
        if (sqliteFile != null) {
            storeDataSourceSelection(sqliteFile);
        }
    }

    /**
     * Gives the file the data source remembered for it, if that data source still exists.
     */
    public void restoreDataSourceSelection(@NotNull SqliteFile file) {
        final VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile == null) {
            return;
        }

        final FileSourceBinding binding = resolve(virtualFile);
        if (binding != null) {
            file.setDataSource(binding.dataSource);
        }
    }

    public void restoreDataSourceSelection(@NotNull VirtualFile file) {
        final FileSourceBinding binding = resolve(file);
        if (binding == null) {
            return;
        }

        final SqliteFile sqliteFile = findSqliteFile(binding.file);
        if (sqliteFile != null) {
            sqliteFile.setDataSource(binding.dataSource);
        }
    }

    @Nullable
    private FileSourceBinding resolve(@NotNull VirtualFile file) {
        final String path = file.getPath();
        final String dataSourceName = state.myMapping.get(path);
        if (dataSourceName == null) {
            return null;
        }

        return resolver.resolveFile(path, dataSourceName);
    }

    @Nullable
    private SqliteFile findSqliteFile(@NotNull VirtualFile file) {
        if (!file.isValid()) {
            return null;
        }

        final PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        return psiFile instanceof SqliteFile ? (SqliteFile) psiFile : null;
    }

    @NotNull
    @Override
    public SelectedDataSources getState() {
        return state;
    }

    @Override
    public void loadState(@NotNull SelectedDataSources state) {
        this.state = state;
    }
}
