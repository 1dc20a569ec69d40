// Plain implementation of the CopyPasteManager stand-in: the system clipboard, or a field of its own where there
// is no display.
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CopyPasteManagerImpl extends CopyPasteManager {
    @Nullable private Transferable contents;

    @Override
    public void setContents(@NotNull Transferable content) {
        contents = content;
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
        }
    }

    @Nullable
    public Transferable getContents() {
        return contents;
    }
}
