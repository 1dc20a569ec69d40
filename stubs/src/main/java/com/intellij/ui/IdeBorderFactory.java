// Stand-in for the IDE's IdeBorderFactory: the borders this plug-in asks for.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class IdeBorderFactory {
    private IdeBorderFactory() {
    }

    /** A thin line all around. */
    @NotNull
    public static Border createBorder() {
        return BorderFactory.createLineBorder(JBColor.border());
    }

    @NotNull
    public static Border createEmptyBorder(int top, int left, int bottom, int right) {
        return BorderFactory.createEmptyBorder(top, left, bottom, right);
    }
}
