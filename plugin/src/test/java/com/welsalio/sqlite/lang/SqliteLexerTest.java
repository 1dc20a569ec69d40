/*
 * Runs the lexer from SqliteLexers over short texts and checks token types and token texts. It
 * covers keywords matched regardless of case, keyword pairs merged into one token, quoted
 * identifiers, literals, parameters and comments. The helpers tokens and types each start the
 * lexer on the text and advance until getTokenType returns null. Both skip white-space tokens, so
 * indices into a types list count only visible tokens. commentsRunToTheirEnd walks the lexer
 * itself so that it can keep only the comment tokens.
 */
package com.welsalio.sqlite.lang;

import static org.junit.Assert.assertEquals;

import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SqliteLexerTest {

    @Test
    public void keywordsMatchWithoutCaseAndWholeWordsOnly() {
        // "selection" and "from_table" begin with keywords yet must come out as ID, so a keyword
        // matches only as a whole word.
        final List<IElementType> types = types("select selection From from_table");
        assertEquals(SqliteTypes.SELECT, types.get(0));
        assertEquals(SqliteTypes.ID, types.get(1));
        assertEquals(SqliteTypes.FROM, types.get(2));
        assertEquals(SqliteTypes.ID, types.get(3));
        // The token text keeps the source's lower case, even though the type is the keyword
        // SELECT.
        assertEquals("select", tokens("select"));
    }

    @Test
    public void keywordPairsApartByWhiteSpaceAreOneToken() {
        // The pair words are separated by two spaces, by a newline, or by one space, and each pair
        // still makes a single token. INSERT stays on its own, so index 4 is INSERT and index 5 is
        // OR_REPLACE.
        final List<IElementType> types = types("GROUP  BY order\nby NOT IN IS NOT INSERT OR REPLACE");
        assertEquals(SqliteTypes.GROUP_BY, types.get(0));
        assertEquals(SqliteTypes.ORDER_BY, types.get(1));
        assertEquals(SqliteTypes.NOT_IN, types.get(2));
        assertEquals(SqliteTypes.IS_NOT, types.get(3));
        assertEquals(SqliteTypes.INSERT, types.get(4));
        assertEquals(SqliteTypes.OR_REPLACE, types.get(5));
        // The merged token's name has a single space, whatever spacing the source had.
        assertEquals("GROUP BY", SqliteTypes.GROUP_BY.toString());
        // a bare OR while typing, and OR before the function replace(...)
        assertEquals(SqliteTypes.OR, types("INSERT OR ").get(1));
        // When "replace" is followed by "(" it is a function call, so OR is kept as a separate
        // token.
        assertEquals(SqliteTypes.OR, types("a OR replace(b, 'x', 'y')").get(1));
        // a comment between the words keeps them apart
        assertEquals(SqliteTypes.GROUP, types("GROUP /* c */ BY").get(0));
    }

    @Test
    public void quotedNamesAreIdentifiers() {
        // Each quoting style gives one token that keeps its quotes; a doubled backtick inside
        // backticks does not end the name.
        assertEquals("\"my table\"|`a``b`|[select]", tokens("\"my table\" `a``b` [select]"));
        assertEquals(SqliteTypes.ID, types("\"select\"").get(0));
        assertEquals(SqliteTypes.ID, types("[from]").get(0));
    }

    @Test
    public void stringsBlobsNumbersAndParameters() {
        // The hex blob, the exponent number, the hex number and every parameter form each come out
        // as a single token.
        assertEquals("'it''s'|X'0aFF'|1.5e-3|0x1F|?|?12|:name|@v|$w",
                tokens("'it''s' X'0aFF' 1.5e-3 0x1F ? ?12 :name @v $w"));
        final List<IElementType> types = types("'a' x'00' 12 ?3 :n @n $n");
        assertEquals(SqliteTypes.STRING, types.get(0));
        assertEquals(SqliteTypes.BLOB, types.get(1));
        assertEquals(SqliteTypes.NUMBER, types.get(2));
        // The tested mapping is: "?3" is PARAMETER4, ":n" is PARAMETER1, "@n" is PARAMETER2 and
        // "$n" is PARAMETER3.
        assertEquals(SqliteTypes.PARAMETER4, types.get(3));
        assertEquals(SqliteTypes.PARAMETER1, types.get(4));
        assertEquals(SqliteTypes.PARAMETER2, types.get(5));
        assertEquals(SqliteTypes.PARAMETER3, types.get(6));
    }

    @Test
    public void commentsRunToTheirEnd() {
        final Lexer lexer = SqliteLexers.getLexer();
        // The last block comment is never closed, and the test expects it to run to the end of the
        // text as a comment token.
        lexer.start("a -- to the end\nb /* over\nlines */ c /* open");
        final List<String> comments = new ArrayList<>();
        for (; lexer.getTokenType() != null; lexer.advance()) {
            if (lexer.getTokenType() == SqliteTypes.LINE_COMMENT || lexer.getTokenType() == SqliteTypes.BLOCK_COMMENT) {
                comments.add(lexer.getTokenText());
            }
        }
        // The line comment's text stops before its newline, and the block comment keeps the
        // newline it spans.
        assertEquals("[-- to the end, /* over\nlines */, /* open]", comments.toString());
    }

    // Texts of the tokens other than white space, joined by '|'.
    private static String tokens(String text) {
        final Lexer lexer = SqliteLexers.getLexer();
        lexer.start(text);
        final StringBuilder sb = new StringBuilder();
        for (; lexer.getTokenType() != null; lexer.advance()) {
            if (lexer.getTokenType() != TokenType.WHITE_SPACE) {
                sb.append(sb.length() == 0 ? "" : "|").append(lexer.getTokenText());
            }
        }
        return sb.toString();
    }

    private static List<IElementType> types(String text) {
        final Lexer lexer = SqliteLexers.getLexer();
        lexer.start(text);
        final List<IElementType> types = new ArrayList<>();
        for (; lexer.getTokenType() != null; lexer.advance()) {
            if (lexer.getTokenType() != TokenType.WHITE_SPACE) {
                types.add(lexer.getTokenType());
            }
        }
        return types;
    }
}
