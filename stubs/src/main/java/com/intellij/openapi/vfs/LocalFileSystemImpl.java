// Stand-in for the IDE's local file system implementation: the core's local file system as a LocalFileSystem, which
// can also create, write and delete files and folders; one virtual file per path, as in the IDE.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.local.CoreLocalVirtualFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileSystemImpl extends LocalFileSystem {
    private final Map<File, LocalFile> files = new ConcurrentHashMap<>();

    @Nullable
    @Override
    public VirtualFile findFileByIoFile(@NotNull File file) {
        // Each lookup checks the disk, so a file made by other means is found at once and a
        // deleted one gives null; the IDE's lookup sees only what its last refresh recorded, which
        // is why it offers refreshAndFind methods.
        final File canonical = new File(FileUtil.toCanonicalPath(file.getAbsolutePath()));
        if (!canonical.exists()) {
            files.remove(canonical);
            return null;
        }
        return files.computeIfAbsent(canonical, key -> new LocalFile(this, key));
    }

    @Nullable
    @Override
    public VirtualFile findFileByPath(@NotNull String path) {
        return findFileByIoFile(new File(FileUtil.toSystemDependentName(path)));
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @NotNull
    @Override
    public VirtualFile createChildDirectory(Object requestor, @NotNull VirtualFile parent, @NotNull String name)
            throws IOException {
        final File directory = new File(parent.getPath(), name);
        if (!directory.mkdir()) {
            throw new IOException("Cannot create the folder " + directory);
        }
        return created(requestor, directory);
    }

    @NotNull
    @Override
    public VirtualFile createChildFile(Object requestor, @NotNull VirtualFile parent, @NotNull String name)
            throws IOException {
        final File file = new File(parent.getPath(), name);
        if (!file.createNewFile()) {
            throw new IOException("Cannot create the file " + file);
        }
        return created(requestor, file);
    }

    @Override
    protected void deleteFile(Object requestor, @NotNull VirtualFile file) throws IOException {
        fireBeforeFileDeletion(requestor, file);
        final File ioFile = new File(file.getPath());
        final VirtualFile parent = file.getParent();
        if (!FileUtil.delete(ioFile)) {
            throw new IOException("Cannot delete " + ioFile);
        }
        files.remove(ioFile);
        fireFileDeleted(requestor, file, file.getName(), parent);
    }

    @NotNull
    private VirtualFile created(Object requestor, @NotNull File file) throws IOException {
        final VirtualFile created = findFileByIoFile(file);
        if (created == null) {
            throw new IOException("Cannot find " + file);
        }
        fireFileCreated(requestor, created);
        return created;
    }

    private static class LocalFile extends CoreLocalVirtualFile {
        @NotNull
        private final LocalFileSystemImpl fileSystem;
        @NotNull
        private final File ioFile;

        LocalFile(@NotNull LocalFileSystemImpl fileSystem, @NotNull File ioFile) {
            super(fileSystem, ioFile);
            this.fileSystem = fileSystem;
            this.ioFile = ioFile;
        }

        @Override
        public boolean isWritable() {
            return ioFile.canWrite();
        }

        @Override
        public boolean isValid() {
            return ioFile.exists();
        }

        @Override
        public boolean isInLocalFileSystem() {
            return true;
        }

        @Nullable
        @Override
        public VirtualFile getParent() {
            final File parent = ioFile.getParentFile();
            return parent == null ? null : fileSystem.findFileByIoFile(parent);
        }

        @Override
        public VirtualFile[] getChildren() {
            final File[] children = ioFile.listFiles();
            if (children == null) {
                return EMPTY_ARRAY;
            }
            final VirtualFile[] result = new VirtualFile[children.length];
            for (int i = 0; i < children.length; i++) {
                result[i] = fileSystem.findFileByIoFile(children[i]);
            }
            return result;
        }

        @NotNull
        @Override
        public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp)
                throws IOException {
            // Writes straight to the file: the requestor and both stamps are ignored and no change
            // event is fired, whereas the IDE's file system records the new stamps and reports the
            // content change once the stream is closed.
            return new FileOutputStream(ioFile);
        }
    }
}
