// Stand-in for the IDE's Keymap: the shortcuts of actions by action id.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import org.jetbrains.annotations.NotNull;

public interface Keymap {
    @NotNull
    Shortcut[] getShortcuts(@NotNull String actionId);

    void addShortcut(@NotNull String actionId, @NotNull Shortcut shortcut);
}
