// Stand-in for the IDE's SyntaxHighlighter: the lexer of a language and the colours of its tokens.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public interface SyntaxHighlighter {

    @NotNull
    Lexer getHighlightingLexer();

    @NotNull
    TextAttributesKey[] getTokenHighlights(IElementType tokenType);
}
