package com.welsalio.sqlite.vfs;

import com.welsalio.sqlite.diagram.DiagramFileType;
import com.welsalio.sqlite.model.DataSource;
import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * The table diagram of a data source, shown in an editor tab.
 */
public class DiagramVirtualFile extends DataSourceBasedVirtualFile implements Disposable {

    public DiagramVirtualFile(@NotNull DataSource dataSource) {
        super(dataSource);
        setFileType(DiagramFileType.getInstance());
    }

    @NotNull
    @Override
    public DiagramFileSystem getFileSystem() {
        return DiagramFileSystem.getInstance();
    }

    @Override
    public void dispose() {
        // the file holds nothing to release; its editor disposes it when it closes
    }
}
