// Stand-in for the IDE's VirtualFilePathWrapper: a virtual file that shows a path of its own.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public interface VirtualFilePathWrapper {
    @NotNull
    String getPresentablePath();

    boolean enforcePresentableName();
}
