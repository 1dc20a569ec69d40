// Stand-in for the IDE's EditorColorsManager: gives the global colour scheme.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.components.ServiceManager;

import org.jetbrains.annotations.NotNull;

public abstract class EditorColorsManager {
    public static EditorColorsManager getInstance() {
        return ServiceManager.getService(EditorColorsManager.class);
    }

    @NotNull
    public abstract EditorColorsScheme getGlobalScheme();
}
