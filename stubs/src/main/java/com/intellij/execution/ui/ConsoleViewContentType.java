// Stand-in for the IDE's ConsoleViewContentType: a named kind of console text with its text attributes.
package com.intellij.execution.ui;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;

import org.jetbrains.annotations.NotNull;

public class ConsoleViewContentType {
    /**
     * These standard types carry fixed colours here, whereas the IDE's take their attributes from
     * the current colour scheme.
     */
    public static final ConsoleViewContentType NORMAL_OUTPUT =
            new ConsoleViewContentType("NORMAL_OUTPUT", new TextAttributes());
    public static final ConsoleViewContentType ERROR_OUTPUT =
            new ConsoleViewContentType("ERROR_OUTPUT", new TextAttributes(new Color(0xCC, 0x00, 0x00), null, null, null, Font.PLAIN));
    public static final ConsoleViewContentType USER_INPUT =
            new ConsoleViewContentType("USER_INPUT", new TextAttributes(new Color(0x00, 0x80, 0x00), null, null, null, Font.PLAIN));

    @NotNull
    private final String name;
    @NotNull
    private final TextAttributes attributes;

    public ConsoleViewContentType(@NotNull String name, @NotNull TextAttributes attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @NotNull
    public TextAttributes getAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return name;
    }
}
