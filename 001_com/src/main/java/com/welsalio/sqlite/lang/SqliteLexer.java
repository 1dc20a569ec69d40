/*
 * Tokenizes one range of a buffer for the IDE. start sets the range and lexes the first token;
 * each advance lexes the next token from where the last one ended, until tokenType becomes null at
 * endOffset. lexToken picks the kind of token from its first one or two characters. word looks a
 * word up in the keyword table and, when the keyword opens a pair, also looks at the next word
 * after white space. Both lookup maps are built once, in the static block, from KEYWORDS and
 * KEYWORD_PAIRS.
 */
package com.welsalio.sqlite.lang;

import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits SQLite SQL into the tokens of {@link SqliteTypes}. Keywords are matched without regard to case; a keyword
 * pair such as {@code GROUP BY} or {@code NOT IN} that stands apart by white space only is one token. Every token
 * starts in state 0, so lexing can restart at any token.
 */
public final class SqliteLexer extends LexerBase {

    /**
     * The static block uses each type's toString as its keyword text, so lookups succeed only when
     * that string is the upper-case word.
     */
    private static final IElementType[] KEYWORDS = {
            SqliteTypes.SELECT, SqliteTypes.INSERT, SqliteTypes.INTO, SqliteTypes.UPDATE, SqliteTypes.SET,
            SqliteTypes.DELETE, SqliteTypes.FROM, SqliteTypes.WHERE, SqliteTypes.VALUES, SqliteTypes.DEFAULT,
            SqliteTypes.PRAGMA, SqliteTypes.EXPLAIN, SqliteTypes.QUERY, SqliteTypes.PLAN, SqliteTypes.REPLACE,
            SqliteTypes.OR, SqliteTypes.ROLLBACK, SqliteTypes.ABORT, SqliteTypes.FAIL, SqliteTypes.IGNORE,
            SqliteTypes.DISTINCT, SqliteTypes.ALL, SqliteTypes.AS, SqliteTypes.HAVING, SqliteTypes.ASC, SqliteTypes.DESC,
            SqliteTypes.COLLATE, SqliteTypes.LIMIT, SqliteTypes.OFFSET, SqliteTypes.UNION, SqliteTypes.INTERSECT,
            SqliteTypes.EXCEPT, SqliteTypes.NATURAL, SqliteTypes.LEFT, SqliteTypes.OUTER, SqliteTypes.INNER,
            SqliteTypes.CROSS, SqliteTypes.JOIN, SqliteTypes.ON, SqliteTypes.USING, SqliteTypes.AND, SqliteTypes.NOT,
            SqliteTypes.IN, SqliteTypes.BETWEEN, SqliteTypes.LIKE, SqliteTypes.GLOB, SqliteTypes.MATCH,
            SqliteTypes.REGEXP, SqliteTypes.IS, SqliteTypes.EXISTS, SqliteTypes.CASE, SqliteTypes.WHEN,
            SqliteTypes.THEN, SqliteTypes.ELSE, SqliteTypes.END, SqliteTypes.CAST, SqliteTypes.NULL,
            SqliteTypes.CURRENT_TIME, SqliteTypes.CURRENT_DATE, SqliteTypes.CURRENT_TIMESTAMP, SqliteTypes.GROUP,
            SqliteTypes.ORDER, SqliteTypes.BY, SqliteTypes.INDEXED
    };

    /**
     * Each pair's toString is split on one space into two words, and the first word is looked up
     * among KEYWORDS.
     */
    private static final IElementType[] KEYWORD_PAIRS = {
            SqliteTypes.REPLACE_INTO, SqliteTypes.GROUP_BY, SqliteTypes.ORDER_BY, SqliteTypes.UNION_ALL,
            SqliteTypes.INDEXED_BY, SqliteTypes.NOT_INDEXED, SqliteTypes.OR_ROLLBACK, SqliteTypes.OR_ABORT,
            SqliteTypes.OR_REPLACE, SqliteTypes.OR_FAIL, SqliteTypes.OR_IGNORE, SqliteTypes.NOT_IN,
            SqliteTypes.NOT_BETWEEN, SqliteTypes.NOT_LIKE, SqliteTypes.NOT_GLOB, SqliteTypes.NOT_MATCH,
            SqliteTypes.NOT_REGEXP, SqliteTypes.NOT_EXISTS, SqliteTypes.IS_NOT
    };

    // Every keyword token, single or pair.
    public static final TokenSet KEYWORD_TOKENS = TokenSet.orSet(TokenSet.create(KEYWORDS),
            TokenSet.create(KEYWORD_PAIRS));

    // keyword text -> token
    private static final Map<String, IElementType> keywords = new HashMap<String, IElementType>();

    // first keyword of a pair -> (second word -> token of the pair)
    private static final Map<IElementType, Map<String, IElementType>> pairs =
            new HashMap<IElementType, Map<String, IElementType>>();

    static {
        // word upper-cases the source text before looking it up, so matching ignores case.
        for (IElementType keyword : KEYWORDS) {
            keywords.put(keyword.toString(), keyword);
        }
        for (IElementType pair : KEYWORD_PAIRS) {
            final String[] words = pair.toString().split(" ");
            // Pairs sharing a first word share one inner map, created with the first of them; IS
            // NOT, for example, is filed under IS with the second word "NOT".
            final IElementType first = keywords.get(words[0]);
            Map<String, IElementType> seconds = pairs.get(first);
            if (seconds == null) {
                seconds = new HashMap<String, IElementType>();
                pairs.put(first, seconds);
            }
            seconds.put(words[1], pair);
        }
    }

    private CharSequence buffer = "";
    private int endOffset;
    private int tokenStart;
    /**
     * Where the current token ends and the next one begins.
     */
    private int tokenEnd;
    @Nullable
    private IElementType tokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.endOffset = endOffset;
        this.tokenEnd = startOffset;
        // Lexes the first token at once, so getTokenType is ready right after start.
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Nullable
    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        // A null token type tells the caller the range is used up; a start with equal offsets
        // gives null straight away.
        if (tokenStart >= endOffset) {
            tokenType = null;
            return;
        }
        tokenType = lexToken(tokenStart);
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return endOffset;
    }

    // Reads the token at the offset; sets tokenEnd past it.
    @NotNull
    private IElementType lexToken(int offset) {
        final char c = buffer.charAt(offset);
        // charAt gives 0 past endOffset, so two-character tests at the last character fail instead
        // of reading past the range.
        final char next = charAt(offset + 1);

        if (Character.isWhitespace(c)) {
            return token(skipWhitespace(offset), TokenType.WHITE_SPACE);
        }
        // A line comment runs up to the newline but not over it; the newline is then lexed as
        // white space.
        if (c == '-' && next == '-') {
            int end = offset + 2;
            while (end < endOffset && buffer.charAt(end) != '\n') {
                end++;
            }
            return token(end, SqliteTypes.LINE_COMMENT);
        }
        if (c == '/' && next == '*') {
            int end = offset + 2;
            while (end < endOffset && !(buffer.charAt(end) == '*' && charAt(end + 1) == '/')) {
                end++;
            }
            return token(Math.min(end + 2, endOffset), SqliteTypes.BLOCK_COMMENT);
        }
        if (c == '\'') {
            return token(quotedEnd(offset, '\''), SqliteTypes.STRING);
        }
        // Tested before identifiers, so x followed by a quote starts a blob while "xy" is still
        // read as a word. quotedEnd starts at the quote after the x.
        if ((c == 'x' || c == 'X') && next == '\'') {
            return token(quotedEnd(offset + 1, '\''), SqliteTypes.BLOB);
        }
        // Double quotes and backticks enclose identifiers, not strings; a doubled quote inside is
        // kept.
        if (c == '"' || c == '`') {
            return token(quotedEnd(offset, c), SqliteTypes.ID);
        }
        // A bracketed name ends at the first ], with no escape; if unclosed, it runs to the end.
        if (c == '[') {
            int end = offset + 1;
            while (end < endOffset && buffer.charAt(end) != ']') {
                end++;
            }
            return token(Math.min(end + 1, endOffset), SqliteTypes.ID);
        }
        // A dot starts a number only before a digit, so ".5" is a number and "t.c" lexes as ID,
        // DOT, ID.
        if (isDigit(c) || c == '.' && isDigit(next)) {
            return token(numberEnd(offset), SqliteTypes.NUMBER);
        }
        if (isIdentifierStart(c)) {
            return word(offset);
        }
        switch (c) {
            case '?':
                // ? takes any digits that follow, so "?12" is one token and a lone "?" is a
                // parameter too.
                return token(digitsEnd(offset + 1), SqliteTypes.PARAMETER4);
            case ':':
                // The name after :, @ or $ may be empty, so a lone ":" is a one-character
                // parameter token.
                return token(nameEnd(offset + 1), SqliteTypes.PARAMETER1);
            case '@':
                return token(nameEnd(offset + 1), SqliteTypes.PARAMETER2);
            case '$':
                return token(nameEnd(offset + 1), SqliteTypes.PARAMETER3);
            case '|':
                // The longer match wins: "||" is concatenation and a single "|" is a binary or.
                return next == '|' ? token(offset + 2, SqliteTypes.STRING_ADD) : token(offset + 1, SqliteTypes.BINARY_OR);
            case '<':
                if (next == '<') return token(offset + 2, SqliteTypes.LEFT_SHIFT);
                if (next == '=') return token(offset + 2, SqliteTypes.LESS_THAN_OR_EQUAL_TO);
                if (next == '>') return token(offset + 2, SqliteTypes.NOT_EQUAL_TO);
                return token(offset + 1, SqliteTypes.LESS_THAN);
            case '>':
                if (next == '>') return token(offset + 2, SqliteTypes.RIGHT_SHIFT);
                if (next == '=') return token(offset + 2, SqliteTypes.GREATER_THAN_OR_EQUAL_TO);
                return token(offset + 1, SqliteTypes.GREATER_THAN);
            case '=':
                return next == '=' ? token(offset + 2, SqliteTypes.EQUAL_TO) : token(offset + 1, SqliteTypes.EQUAL);
            case '!':
                // A lone ! is no operator here and becomes BAD_CHARACTER.
                return next == '=' ? token(offset + 2, SqliteTypes.NOT_EQUAL) : token(offset + 1, TokenType.BAD_CHARACTER);
            case '&':
                return token(offset + 1, SqliteTypes.BINARY_AND);
            case '~':
                return token(offset + 1, SqliteTypes.TILDE);
            case '+':
                return token(offset + 1, SqliteTypes.PLUS);
            // Reached only when - is not followed by another -, since line comments were tested
            // above; / likewise only without a following *.
            case '-':
                return token(offset + 1, SqliteTypes.MINUS);
            case '*':
                return token(offset + 1, SqliteTypes.MULTIPLICATION);
            case '/':
                return token(offset + 1, SqliteTypes.DIVISION);
            case '%':
                return token(offset + 1, SqliteTypes.MODULUS);
            case '(':
                return token(offset + 1, SqliteTypes.OPENED_PARENTHESIS);
            case ')':
                return token(offset + 1, SqliteTypes.CLOSED_PARENTHESIS);
            case ',':
                return token(offset + 1, SqliteTypes.COMMA);
            // A dot followed by a digit was already taken as a number above.
            case '.':
                return token(offset + 1, SqliteTypes.DOT);
            case ';':
                return token(offset + 1, SqliteTypes.SEPARATOR);
            // Any other character becomes a one-character bad token, so lexing always moves
            // forward.
            default:
                return token(offset + 1, TokenType.BAD_CHARACTER);
        }
    }

    // A keyword, a keyword pair or an identifier.
    @NotNull
    private IElementType word(int offset) {
        // The whole word is read before the lookup, so "SELECTX" is one identifier, not SELECT
        // followed by X.
        final int end = nameEnd(offset);
        final IElementType keyword = keywords.get(text(offset, end));
        if (keyword == null) {
            return token(end, SqliteTypes.ID);
        }
        final Map<String, IElementType> seconds = pairs.get(keyword);
        if (seconds != null) {
            final int secondStart = skipWhitespace(end);
            if (secondStart > end && secondStart < endOffset && isIdentifierStart(buffer.charAt(secondStart))) {
                final int secondEnd = nameEnd(secondStart);
                // "group   by", for example, gives one GROUP_BY token that spans the spaces;
                // "GROUP x" gives GROUP alone, because x forms no pair.
                final IElementType pair = seconds.get(text(secondStart, secondEnd));
                // OR followed by the function replace(...) is no conflict clause
                if (pair != null && !(pair == SqliteTypes.OR_REPLACE && charAt(skipWhitespace(secondEnd)) == '(')) {
                    return token(secondEnd, pair);
                }
            }
        }
        // A keyword without a matching second word; the token ends after the first word, and the
        // white space that follows is lexed on its own.
        return token(end, keyword);
    }

    @NotNull
    private IElementType token(int end, @NotNull IElementType type) {
        // Every branch returns through this method, so tokenEnd is set once per token.
        tokenEnd = end;
        return type;
    }

    // End of a text in quotes that starts at the offset; a doubled quote stands for one. Unclosed, it runs to the end.
    private int quotedEnd(int offset, char quote) {
        // Trace "'a''b'" from 0: the quote at 2 is followed by one at 3, so both are skipped; the
        // quote at 5 has nothing after it, so the end is 6.
        int end = offset + 1;
        while (end < endOffset) {
            if (buffer.charAt(end) == quote) {
                if (charAt(end + 1) != quote) {
                    return end + 1;
                }
                end++;
            }
            end++;
        }
        return endOffset;
    }

    private int numberEnd(int offset) {
        int end = offset;
        // The hex form needs a hex digit after 0x, so "0x" alone lexes "0" as a number and then x
        // as a word.
        if (buffer.charAt(end) == '0' && (charAt(end + 1) == 'x' || charAt(end + 1) == 'X')
                && Character.digit(charAt(end + 2), 16) >= 0) {
            end += 2;
            while (end < endOffset && Character.digit(buffer.charAt(end), 16) >= 0) {
                end++;
            }
            return end;
        }
        end = digitsEnd(end);
        // The fraction digits may be absent, so "1." is one number.
        if (charAt(end) == '.') {
            end = digitsEnd(end + 1);
        }
        final char e = charAt(end);
        if (e == 'e' || e == 'E') {
            int exponent = end + 1;
            if (charAt(exponent) == '+' || charAt(exponent) == '-') {
                exponent++;
            }
            // The exponent is taken only when a digit follows the e and its optional sign, so "1e"
            // gives the number "1" and then the word "e".
            if (isDigit(charAt(exponent))) {
                end = digitsEnd(exponent);
            }
        }
        return end;
    }

    private int nameEnd(int offset) {
        int end = offset;
        while (end < endOffset && isIdentifierPart(buffer.charAt(end))) {
            end++;
        }
        return end;
    }

    private int digitsEnd(int offset) {
        int end = offset;
        while (end < endOffset && isDigit(buffer.charAt(end))) {
            end++;
        }
        return end;
    }

    private int skipWhitespace(int offset) {
        int end = offset;
        while (end < endOffset && Character.isWhitespace(buffer.charAt(end))) {
            end++;
        }
        return end;
    }

    @NotNull
    private String text(int start, int end) {
        // Locale.ROOT keeps the upper-casing independent of the default locale; under a Turkish
        // locale, i would become a dotted capital and miss keywords.
        return buffer.subSequence(start, end).toString().toUpperCase(Locale.ROOT);
    }

    // The character at the offset, or 0 past the end.
    private char charAt(int offset) {
        return offset < endOffset ? buffer.charAt(offset) : 0;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isIdentifierStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isIdentifierPart(char c) {
        // $ may continue a name but cannot start one; a leading $ opens a parameter instead.
        return Character.isLetterOrDigit(c) || c == '_' || c == '$';
    }
}
