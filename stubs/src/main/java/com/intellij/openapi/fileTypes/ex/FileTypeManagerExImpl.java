// Stand-in for the IDE's file type manager: the core environment's file type registry, reached as FileTypeManagerEx.
package com.intellij.openapi.fileTypes.ex;

import com.intellij.core.CoreFileTypeRegistry;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileTypeManagerExImpl extends FileTypeManagerEx {
    @NotNull
    private final CoreFileTypeRegistry registry;

    public FileTypeManagerExImpl(@NotNull CoreFileTypeRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void registerFileType(@NotNull FileType type, @NotNull String... extensions) {
        // Each extension goes to the core registry on its own, so with no extensions the type is
        // never registered, whereas the IDE registers a type even when it has no extensions.
        for (String extension : extensions) {
            registry.registerFileType(type, extension);
        }
    }

    @Override
    public boolean isFileIgnored(@NotNull VirtualFile file) {
        return registry.isFileIgnored(file);
    }

    @NotNull
    @Override
    public FileType[] getRegisteredFileTypes() {
        return registry.getRegisteredFileTypes();
    }

    @NotNull
    @Override
    public FileType getFileTypeByFile(@NotNull VirtualFile file) {
        return registry.getFileTypeByFile(file);
    }

    @NotNull
    @Override
    public FileType getFileTypeByFileName(@NotNull String fileName) {
        return registry.getFileTypeByFileName(fileName);
    }

    @NotNull
    @Override
    public FileType getFileTypeByExtension(@NotNull String extension) {
        return registry.getFileTypeByExtension(extension);
    }

    @Nullable
    @Override
    public FileType detectFileTypeFromContent(@NotNull VirtualFile file) {
        return registry.detectFileTypeFromContent(file);
    }

    @Nullable
    @Override
    public FileType findFileTypeByName(@NotNull String fileTypeName) {
        return registry.findFileTypeByName(fileTypeName);
    }
}
