// Stand-in for the IDE's MessageType: the kinds of message a balloon or panel shows, with their colour.
package com.intellij.openapi.ui;

import com.intellij.ui.JBColor;
import org.jetbrains.annotations.NotNull;

import java.awt.Color;

public class MessageType {
    public static final MessageType ERROR = new MessageType(new JBColor(new Color(0xffcccc), new Color(0x704745)));
    public static final MessageType WARNING = new MessageType(new JBColor(new Color(0xf9f78e), new Color(0x5d5d3f)));

    private final Color myPopupBackground;

    private MessageType(@NotNull Color popupBackground) {
        myPopupBackground = popupBackground;
    }

    @NotNull
    public Color getPopupBackground() {
        return myPopupBackground;
    }
}
