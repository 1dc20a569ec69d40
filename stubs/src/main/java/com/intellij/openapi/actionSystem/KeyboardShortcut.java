// Stand-in for the IDE's KeyboardShortcut: one or two keystrokes.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's KeyboardShortcut, equals is not overridden, so shortcuts with the same
 * keystrokes are not equal.
 */
public final class KeyboardShortcut extends Shortcut {
    @NotNull private final KeyStroke firstKeyStroke;
    @Nullable private final KeyStroke secondKeyStroke;

    public KeyboardShortcut(@NotNull KeyStroke firstKeyStroke, @Nullable KeyStroke secondKeyStroke) {
        this.firstKeyStroke = firstKeyStroke;
        this.secondKeyStroke = secondKeyStroke;
    }

    @NotNull
    public KeyStroke getFirstKeyStroke() {
        return firstKeyStroke;
    }

    @Nullable
    public KeyStroke getSecondKeyStroke() {
        return secondKeyStroke;
    }
}
