// Stand-in for the IDE's CustomShortcutSet: a fixed list of shortcuts.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class CustomShortcutSet implements ShortcutSet {
    @NotNull private final Shortcut[] shortcuts;

    public CustomShortcutSet(@NotNull KeyStroke keyStroke) {
        this(new KeyboardShortcut(keyStroke, null));
    }

    public CustomShortcutSet(@NotNull Shortcut... shortcuts) {
        this.shortcuts = shortcuts.clone();
    }

    /**
     * Parses keystrokes in the {@link KeyStroke#getKeyStroke(String)} form; text that names no keystroke is left out.
     */
    @NotNull
    public static CustomShortcutSet fromString(@NotNull String... keyStrokes) {
        final List<Shortcut> shortcuts = new ArrayList<>();
        for (String text : keyStrokes) {
            final KeyStroke keyStroke = KeyStroke.getKeyStroke(text);
            if (keyStroke != null) {
                shortcuts.add(new KeyboardShortcut(keyStroke, null));
            }
        }
        return new CustomShortcutSet(shortcuts.toArray(new Shortcut[0]));
    }

    @NotNull
    @Override
    public Shortcut[] getShortcuts() {
        return shortcuts.clone();
    }
}
