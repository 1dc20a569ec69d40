// Stand-in for the IDE's ToolWindowAnchor: the side of the frame a tool window sits on.
package com.intellij.openapi.wm;

import org.jetbrains.annotations.NotNull;

public final class ToolWindowAnchor {
    public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top");
    public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left");
    public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom");
    public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right");

    @NotNull private final String text;

    private ToolWindowAnchor(@NotNull String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
