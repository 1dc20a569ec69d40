/*
 * Immutable pair of a virtual file and the data source it was matched with; SqliteFileResolver
 * builds one only when both lookups succeed.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

class FileSourceBinding {
    @NotNull
    final VirtualFile file;
    @NotNull
    final DataSource dataSource;

    FileSourceBinding(@NotNull VirtualFile file, @NotNull DataSource dataSource) {
        this.file = file;
        this.dataSource = dataSource;
    }

}
