// Stand-in for the IDE's SyntaxHighlighterBase: a SyntaxHighlighter with a helper that packs keys into an array.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {

    private static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

    @NotNull
    public static TextAttributesKey[] pack(@Nullable TextAttributesKey key) {
        return key == null ? EMPTY : new TextAttributesKey[]{key};
    }
}
