// Stand-in for the IDE's CopyPasteManager: puts contents on the system clipboard.
package com.intellij.openapi.ide;

import com.intellij.openapi.components.ServiceManager;

import java.awt.datatransfer.Transferable;

import org.jetbrains.annotations.NotNull;

public abstract class CopyPasteManager {
    public static CopyPasteManager getInstance() {
        return ServiceManager.getService(CopyPasteManager.class);
    }

    public abstract void setContents(@NotNull Transferable content);
}
