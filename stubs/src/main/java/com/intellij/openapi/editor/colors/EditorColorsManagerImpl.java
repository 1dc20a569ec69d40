// Stand-in for the IDE's colour scheme manager: one scheme made of the keys' default attributes and colours.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorColorsManagerImpl extends EditorColorsManager {
    private final EditorColorsScheme defaultScheme = new EditorColorsScheme() {
        @Nullable
        @Override
        public TextAttributes getAttributes(@Nullable TextAttributesKey key) {
            // a key without attributes of its own takes those of its fallback key
            for (TextAttributesKey k = key; k != null; k = k.getFallbackAttributeKey()) {
                if (k.getDefaultAttributes() != null) {
                    return k.getDefaultAttributes();
                }
            }
            return null;
        }

        @Nullable
        @Override
        public Color getColor(@Nullable ColorKey key) {
            return key == null ? null : key.getDefaultColor();
        }
    };

    @NotNull
    @Override
    public EditorColorsScheme getGlobalScheme() {
        return defaultScheme;
    }
}
