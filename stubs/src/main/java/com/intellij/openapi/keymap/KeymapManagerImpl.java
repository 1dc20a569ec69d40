// Plain implementation of the KeymapManager stand-in: one keymap, a map of shortcut lists by action id.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.Shortcut;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class KeymapManagerImpl extends KeymapManager {
    /**
     * There is a single keymap here, and it starts with no shortcuts. The IDE's active keymap
     * comes with the default bindings and can be switched to another.
     */
    private final Keymap activeKeymap = new Keymap() {
        private final Map<String, List<Shortcut>> shortcuts = new ConcurrentHashMap<>();

        @NotNull
        @Override
        public Shortcut[] getShortcuts(@NotNull String actionId) {
            final List<Shortcut> list = shortcuts.get(actionId);
            return list == null ? new Shortcut[0] : list.toArray(new Shortcut[0]);
        }

        @Override
        public void addShortcut(@NotNull String actionId, @NotNull Shortcut shortcut) {
            shortcuts.computeIfAbsent(actionId, id -> new CopyOnWriteArrayList<>()).add(shortcut);
        }
    };

    @NotNull
    @Override
    public Keymap getActiveKeymap() {
        return activeKeymap;
    }
}
