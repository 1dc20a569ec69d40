// Stand-in for the IDE's VirtualFileWrapper: a local file chosen in a save dialog (it may not exist yet).
package com.intellij.openapi.vfs;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class VirtualFileWrapper {
    @NotNull
    private final File file;

    public VirtualFileWrapper(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public File getFile() {
        return file;
    }
}
