// Stand-in for the IDE's KeymapManager: hands out the active keymap.
package com.intellij.openapi.keymap;

import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

public abstract class KeymapManager {
    public static KeymapManager getInstance() {
        return ServiceManager.getService(KeymapManager.class);
    }

    @NotNull
    public abstract Keymap getActiveKeymap();
}
