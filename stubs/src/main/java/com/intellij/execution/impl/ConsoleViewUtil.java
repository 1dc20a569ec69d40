// Stand-in for the IDE's ConsoleViewUtil: prints text into a console coloured by a syntax highlighter.
package com.intellij.execution.impl;

import com.intellij.execution.console.LanguageConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConsoleViewUtil {
    private ConsoleViewUtil() {
    }

    /** Prints each token of the text in the attributes the highlighter gives its type (nothing for null text). */
    public static void printWithHighlighting(@NotNull LanguageConsoleView console, @Nullable String text,
                                             @NotNull SyntaxHighlighter highlighter) {
        if (text == null) {
            return;
        }
        final EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
        final Lexer lexer = highlighter.getHighlightingLexer();
        lexer.start(text);
        IElementType tokenType;
        while ((tokenType = lexer.getTokenType()) != null) {
            console.print(text.substring(lexer.getTokenStart(), lexer.getTokenEnd()),
                    new ConsoleViewContentType(tokenType.toString(),
                            EditorImpl.tokenAttributes(highlighter, scheme, tokenType)));
            lexer.advance();
        }
    }
}
