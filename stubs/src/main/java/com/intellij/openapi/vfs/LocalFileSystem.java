// Stand-in for the IDE's LocalFileSystem: the file system of local files (the core's local file system).
package com.intellij.openapi.vfs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.vfs.local.CoreLocalFileSystem;

public abstract class LocalFileSystem extends CoreLocalFileSystem {
    public static LocalFileSystem getInstance() {
        return ServiceManager.getService(LocalFileSystem.class);
    }
}
