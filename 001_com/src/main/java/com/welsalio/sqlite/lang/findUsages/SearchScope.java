package com.welsalio.sqlite.lang.findUsages;

import com.welsalio.sqlite.lang.SqliteFileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

/**
 * The scope in which usages of explorer nodes (tables and columns) are searched: the SQL files of the project.
 */
public class SearchScope extends GlobalSearchScope {

    public SearchScope(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
        return file.getFileType() == SqliteFileType.getInstance();
    }

    @Override
    public int compare(@NotNull VirtualFile file1, @NotNull VirtualFile file2) {
        return 0;
    }

    @Override
    public boolean isSearchInModuleContent(@NotNull Module module) {
        return true;
    }

    @Override
    public boolean isSearchInLibraries() {
        return false;
    }
}
