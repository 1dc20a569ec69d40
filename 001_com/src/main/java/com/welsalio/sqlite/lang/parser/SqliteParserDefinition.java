/*
 * Tells the IntelliJ platform how to lex, parse and build PSI for SQLite files. It supplies the
 * lexer, a SqliteParser, the file node type, and token sets for whitespace, comments and string
 * literals. The static initializer first fills the message table, then builds each shared token
 * set and the file element type once. Each @NotNull getter checks its value and, on null, passes a
 * selector naming that getter to throwInvalidArgument, which formats and throws an
 * IllegalStateException. Every pair of adjacent tokens is reported as needing a space between
 * them.
 */
package com.welsalio.sqlite.lang.parser;

import com.welsalio.sqlite.lang.SqliteLanguage;
import com.welsalio.sqlite.lang.SqliteLexers;
import com.welsalio.sqlite.lang.psi.SqliteFile;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.ParserDefinition.SpaceRequirements;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class SqliteParserDefinition implements ParserDefinition {

    private static final TokenSet stringLiteralTokens;

    private static final TokenSet whitespaceTokens;

    private static final TokenSet commentTokens;

    private static final IFileElementType fileNodeType;

    /**
     * Message parts for throwInvalidArgument: index 2 is the format string, index 5 its first
     * argument, and the other entries are per-method details chosen by the selector.
     */
    private static final String[] decodedStrings;

    @NotNull
    public TokenSet getWhitespaceTokens() {
        TokenSet tokenSet = whitespaceTokens;
        if (tokenSet == null) {
            // Selector 1 picks decodedStrings[4] as the detail; the call always throws, so the
            // return below is reached only with a non-null set.
            throwInvalidArgument(1);
        }
        return tokenSet;
    }

    @NotNull
    public Lexer createLexer(Project project) {
        Lexer lexer = SqliteLexers.getLexer();
        if (lexer == null) {
            // Selector 0 has no case of its own, so it falls to the default branch and uses
            // decodedStrings[3].
            throwInvalidArgument(0);
        }
        return lexer;
    }

    public PsiParser createParser(Project project) {
        // A new SqliteParser instance is created on each call; none is cached here.
        return new SqliteParser();
    }

    public IFileElementType getFileNodeType() {
        return fileNodeType;
    }

    @NotNull
    public TokenSet getCommentTokens() {
        TokenSet tokenSet = commentTokens;
        if (tokenSet == null) {
            throwInvalidArgument(2);
        }
        return tokenSet;
    }

    @NotNull
    public TokenSet getStringLiteralElements() {
        TokenSet tokenSet = stringLiteralTokens;
        if (tokenSet == null) {
            throwInvalidArgument(3);
        }
        return tokenSet;
    }

    @NotNull
    public PsiElement createElement(ASTNode astNode) {
        // SqliteTypes.Factory builds the PSI wrapper for the node; a null result is reported with
        // selector 4, whose detail is decodedStrings[0].
        PsiElement createElement = SqliteTypes.Factory.createElement(astNode);
        if (createElement == null) {
            throwInvalidArgument(4);
        }
        return createElement;
    }

    public PsiFile createFile(FileViewProvider fileViewProvider) {
        return new SqliteFile(fileViewProvider);
    }

    public SpaceRequirements spaceExistanceTypeBetweenTokens(ASTNode astNode, ASTNode astNode2) {
        // MUST is returned for every token pair, whatever nodes are passed.
        return SpaceRequirements.MUST;
    }

    /**
     * Builds a two-argument message with decodedStrings[5] first and a detail chosen by i, then
     * formats it with decodedStrings[2]. For example, i = 2 gives decodedStrings[6], and an
     * unmatched selector such as 0 gives decodedStrings[3]. It never returns normally.
     */
    private static void throwInvalidArgument(int i) {
        Object[] objArr = new Object[2];
        objArr[0] = decodedStrings[5];
        switch (i) {
            case 1:
                objArr[1] = decodedStrings[4];
                break;
            case 2:
                objArr[1] = decodedStrings[6];
                break;
            case 3:
                objArr[1] = decodedStrings[1];
                break;
            case 4:
                objArr[1] = decodedStrings[0];
                break;
            default:
                objArr[1] = decodedStrings[3];
                break;
        }
        throw new IllegalStateException(String.format(decodedStrings[2], objArr));
    }

    static {
        // The message parts are stored XOR-encoded and decoded once at class load
        String[] strArr = new String[7];
        String[] encodedStrings = {"", "", "", "", "", "", ""};
        for (int index = 0; index < strArr.length; index++) {
            char[] cArr = encodedStrings[index].toCharArray();
            for (int pos = 0; pos < cArr.length; pos++) {
                int key;
                // The key cycles with period five, so position 7 uses the same key as position 2,
                // namely 79.
                switch (pos % 5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 45;
                        break;
                }
                cArr[pos] = (char) (cArr[pos] ^ key);
            }
            // intern() makes equal message parts share one instance.
            strArr[index] = new String(cArr).intern();
        }
        // The table is stored before the token sets are built, so throwInvalidArgument has it as
        // soon as initialization completes.
        decodedStrings = strArr;
        stringLiteralTokens = TokenSet.create(new IElementType[]{SqliteTypes.STRING});
        whitespaceTokens = TokenSet.create(new IElementType[]{TokenType.WHITE_SPACE});
        commentTokens = TokenSet.create(new IElementType[]{SqliteTypes.BLOCK_COMMENT, SqliteTypes.LINE_COMMENT});
        // Bound to the SqliteLanguage instance; getFileNodeType returns this same object on every
        // call.
        fileNodeType = new IFileElementType(SqliteLanguage.getInstance());
    }
}
