// Stand-in for the IDE's EditorUtil: font measures of an editor and the font-size gesture.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.util.SystemInfo;

import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public final class EditorUtil {
    private EditorUtil() {
    }

    /** Width of a space in the editor's font with the given style (Font.PLAIN, Font.BOLD, ...). */
    public static int getSpaceWidth(int fontType, @NotNull EditorEx editor) {
        final JComponent component = editor.getContentComponent();
        return component.getFontMetrics(component.getFont().deriveFont(fontType)).charWidth(' ');
    }

    /** A wheel turn with Ctrl (Cmd on macOS) held changes the font size. */
    public static boolean isChangeFontSize(@NotNull MouseWheelEvent e) {
        return SystemInfo.isMac ? e.isMetaDown() : e.isControlDown();
    }
}
