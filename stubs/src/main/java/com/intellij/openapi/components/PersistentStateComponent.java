// Stand-in for the IDE's PersistentStateComponent: a component whose state is saved and loaded.
package com.intellij.openapi.components;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PersistentStateComponent<T> {
    @Nullable
    T getState();

    void loadState(@NotNull T state);
}
