// Stand-in for the IDE's KeymapUtil: the text of shortcuts, e.g. "Ctrl+Shift+F10".
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;

public class KeymapUtil {
    @NotNull
    public static String getShortcutText(@NotNull Shortcut shortcut) {
        // Mouse shortcuts and any other non-keyboard shortcuts give an empty text here, whereas
        // the IDE writes out mouse shortcuts as well.
        if (!(shortcut instanceof KeyboardShortcut)) {
            return "";
        }
        final KeyboardShortcut keyboardShortcut = (KeyboardShortcut) shortcut;
        final String first = getKeystrokeText(keyboardShortcut.getFirstKeyStroke());
        final KeyStroke second = keyboardShortcut.getSecondKeyStroke();
        return second == null ? first : first + ", " + getKeystrokeText(second);
    }

    // The texts of the shortcuts joined by " or ".
    @NotNull
    public static String getShortcutsText(@NotNull Shortcut[] shortcuts) {
        final StringBuilder text = new StringBuilder();
        for (Shortcut shortcut : shortcuts) {
            final String shortcutText = getShortcutText(shortcut);
            if (!shortcutText.isEmpty()) {
                if (text.length() > 0) {
                    text.append(" or ");
                }
                text.append(shortcutText);
            }
        }
        return text.toString();
    }

    @NotNull
    private static String getKeystrokeText(@NotNull KeyStroke keyStroke) {
        final String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
        final String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return modifiers.isEmpty() ? key : modifiers + "+" + key;
    }
}
