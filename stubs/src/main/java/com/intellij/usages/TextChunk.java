// Stand-in for the IDE's TextChunk: a piece of usage text with its attributes.
package com.intellij.usages;

import com.intellij.openapi.editor.markup.TextAttributes;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a text with its attributes; toString gives the text alone.
 */
public class TextChunk {
    @NotNull
    private final TextAttributes attributes;
    @NotNull
    private final String text;

    public TextChunk(@NotNull TextAttributes attributes, @NotNull String text) {
        this.attributes = attributes;
        this.text = text;
    }

    @NotNull
    public TextAttributes getAttributes() {
        return attributes;
    }

    @NotNull
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
