/*
 * Maps each token type from the SQLite lexer to at most one text attribute key for editor
 * colouring. keyOf tests the token against the keyword, parenthesis, string, number, comment,
 * parameter and bad-character groups in that order and returns the first match. getTokenHighlights
 * then packs that key into an array. Every key is created once, when the class loads, with a
 * default colour and font style.
 */
package com.welsalio.sqlite.lang.editor;

import com.welsalio.sqlite.lang.SqliteLexer;
import com.welsalio.sqlite.lang.SqliteLexers;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.awt.Color;
import java.awt.Font;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours SQL by token. The keys of names (table, column, ...) are given by the semantic highlighting, those of
 * NULL and error values by the result grid.
 */
public class SqliteSyntaxHighlighter extends SyntaxHighlighterBase {

    /**
     * Each default colour is written as 0xRRGGBB and each style as a java.awt.Font constant; the
     * public keys are the ones meant for use outside this class.
     */
    public static final TextAttributesKey KEYWORD_KEY = key("SQLITE_KEYWORD", 0x000080, Font.BOLD);
    public static final TextAttributesKey PARENTHESES_KEY = key("SQLITE_PARENTHESES", 0x000000, Font.PLAIN);
    public static final TextAttributesKey TABLE_NAME_KEY = key("SQLITE_TABLE_NAME", 0x660E7A, Font.BOLD);
    public static final TextAttributesKey COLUMN_NAME_KEY = key("SQLITE_COLUMN_NAME", 0x660E7A, Font.PLAIN);
    public static final TextAttributesKey COLUMN_ALIAS_KEY = key("SQLITE_COLUMN_ALIAS", 0x458383, Font.ITALIC);
    public static final TextAttributesKey DATABASE_NAME_KEY = key("SQLITE_DATABASE_NAME", 0x20999D, Font.BOLD);
    public static final TextAttributesKey FUNCTION_NAME_KEY = key("SQLITE_FUNCTION_NAME", 0x00627A, Font.ITALIC);
    public static final TextAttributesKey NULL_DATA_KEY = key("SQLITE_NULL_DATA", 0x808080, Font.ITALIC);
    public static final TextAttributesKey ERROR_VALUE_KEY = key("SQLITE_ERROR_VALUE", 0xCC0000, Font.PLAIN);

    private static final TextAttributesKey STRING_KEY = key("SQLITE_STRING", 0x008000, Font.BOLD);
    private static final TextAttributesKey NUMBER_KEY = key("SQLITE_NUMBER", 0x0000FF, Font.PLAIN);
    private static final TextAttributesKey COMMENT_KEY = key("SQLITE_COMMENT", 0x808080, Font.ITALIC);
    private static final TextAttributesKey PARAMETER_KEY = key("SQLITE_PARAMETER", 0x871094, Font.BOLD);
    private static final TextAttributesKey BAD_CHARACTER_KEY = key("SQLITE_BAD_CHARACTER", 0xFF0000, Font.PLAIN);

    /**
     * Only round parentheses get a key of their own; other punctuation falls through to null.
     */
    private static final TokenSet PARENTHESES = TokenSet.create(SqliteTypes.OPENED_PARENTHESIS,
            SqliteTypes.CLOSED_PARENTHESIS);
    private static final TokenSet STRINGS = TokenSet.create(SqliteTypes.STRING, SqliteTypes.BLOB);
    private static final TokenSet COMMENTS = TokenSet.create(SqliteTypes.LINE_COMMENT, SqliteTypes.BLOCK_COMMENT);
    /**
     * All four parameter token types share one key.
     */
    private static final TokenSet PARAMETERS = TokenSet.create(SqliteTypes.PARAMETER1, SqliteTypes.PARAMETER2,
            SqliteTypes.PARAMETER3, SqliteTypes.PARAMETER4);

    /**
     * Background, effect colour and effect type are left null, so a key's default sets only the
     * foreground and the font style. The name given is the key's external name.
     */
    @NotNull
    private static TextAttributesKey key(@NotNull String name, int color, int fontType) {
        return TextAttributesKey.createTextAttributesKey(name,
                new TextAttributes(new Color(color), null, null, null, fontType));
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // Each call hands back whatever SqliteLexers.getLexer gives, which is a newly made lexer.
        return SqliteLexers.getLexer();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // pack turns a null key into an empty array, so a token outside every group gets no
        // attributes.
        return pack(keyOf(tokenType));
    }

    @Nullable
    private static TextAttributesKey keyOf(IElementType tokenType) {
        // Keywords are tested first, so a token that is both a keyword and in a later set is
        // coloured as a keyword.
        if (SqliteLexer.KEYWORD_TOKENS.contains(tokenType)) {
            return KEYWORD_KEY;
        }
        if (PARENTHESES.contains(tokenType)) {
            return PARENTHESES_KEY;
        }
        // Blob literals share the string colour.
        if (STRINGS.contains(tokenType)) {
            return STRING_KEY;
        }
        if (tokenType == SqliteTypes.NUMBER) {
            return NUMBER_KEY;
        }
        if (COMMENTS.contains(tokenType)) {
            return COMMENT_KEY;
        }
        if (PARAMETERS.contains(tokenType)) {
            return PARAMETER_KEY;
        }
        if (tokenType == TokenType.BAD_CHARACTER) {
            return BAD_CHARACTER_KEY;
        }
        // Every token that is in none of the groups above ends here and stays uncoloured.
        return null;
    }
}
