// Stand-in for the IDE's CommonShortcuts: the common shortcut sets this plug-in binds.
package com.intellij.openapi.actionSystem;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class CommonShortcuts {
    @NotNull
    public static ShortcutSet getNew() {
        return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.ALT_DOWN_MASK));
    }

    @NotNull
    public static ShortcutSet getDelete() {
        return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }
}
