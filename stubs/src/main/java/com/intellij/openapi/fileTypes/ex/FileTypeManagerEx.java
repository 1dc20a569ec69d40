// Stand-in for the IDE's FileTypeManagerEx: the file type registry, with registration of a type for an extension.
package com.intellij.openapi.fileTypes.ex;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;

import org.jetbrains.annotations.NotNull;

public abstract class FileTypeManagerEx extends FileTypeRegistry {
    public static FileTypeManagerEx getInstanceEx() {
        return ServiceManager.getService(FileTypeManagerEx.class);
    }

    /** Maps the extensions to the type (taking them from the type they were mapped to). */
    public abstract void registerFileType(@NotNull FileType type, @NotNull String... extensions);
}
