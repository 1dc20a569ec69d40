// Stand-in for the IDE's FileTypeConsumer: takes the file types a factory hands out, with their extensions.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileTypeConsumer {

    void consume(@NotNull FileType fileType, @NotNull String extensions);
}
