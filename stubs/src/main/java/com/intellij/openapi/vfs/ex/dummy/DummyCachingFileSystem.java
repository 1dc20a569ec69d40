// Stand-in for the IDE's DummyCachingFileSystem: a file system of non-physical files that finds each file by path
// once and keeps it; files belong to open projects, known by their location hash.
package com.intellij.openapi.vfs.ex.dummy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.DeprecatedVirtualFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DummyCachingFileSystem<T extends VirtualFile> extends DeprecatedVirtualFileSystem {
    @NotNull
    private final String protocol;
    private final Map<String, T> cachedFiles = new ConcurrentHashMap<>();

    public DummyCachingFileSystem(@NotNull String protocol) {
        this.protocol = protocol;
    }

    @NotNull
    @Override
    public String getProtocol() {
        return protocol;
    }

    /** The file of the path: the one found before, else a newly found one (then kept); null when there is none. */
    @Nullable
    @Override
    public final T findFileByPath(@NotNull String path) {
        T file = cachedFiles.get(path);
        if (file != null && file.isValid()) {
            return file;
        }
        file = findFileByPathInner(path);
        if (file == null) {
            cachedFiles.remove(path);
        } else {
            cachedFiles.put(path, file);
        }
        return file;
    }

    @Nullable
    protected abstract T findFileByPathInner(@NotNull String path);

    /** The open project with that location hash, or null. */
    @Nullable
    public Project getProject(@NotNull String projectLocationHash) {
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            if (project.getLocationHash().equals(projectLocationHash)) {
                return project;
            }
        }
        return null;
    }

    /** Called when a project was opened. */
    public void onProjectOpened(Project project) {
    }

    /** Called when a project was closed: forgets the files found so far. */
    public void onProjectClosed(Project project) {
        cachedFiles.clear();
    }

    @Override
    public void refresh(boolean asynchronous) {
    }

    @Nullable
    @Override
    public T refreshAndFindFileByPath(@NotNull String path) {
        return findFileByPath(path);
    }
}
