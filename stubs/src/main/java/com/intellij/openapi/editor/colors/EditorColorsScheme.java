// Stand-in for the IDE's EditorColorsScheme: text attributes and colours by key.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

import org.jetbrains.annotations.Nullable;

public interface EditorColorsScheme extends TextAttributesScheme {
    @Nullable
    Color getColor(@Nullable ColorKey key);
}
