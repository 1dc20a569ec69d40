/*
 * Fills one IntelliJ completion result set with SQLite keyword, function and reference
 * suggestions. Callers pick which add methods suit the caret's context. Each keyword method builds
 * a bold, case-insensitive lookup at priority 100, and some attach an insert handler that types
 * what must follow, such as another keyword or a parenthesis pair.
 */
package com.welsalio.sqlite.lang.codeInsight;

import com.google.common.base.Joiner;
import com.welsalio.sqlite.lang.function.SqliteFunctions;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

class KeywordCompletionProvider {
    /**
     * Every method writes only into this set; the provider keeps no other state.
     */
    @NotNull
    private final CompletionResultSet resultSet;

    KeywordCompletionProvider(@NotNull CompletionResultSet resultSet) {
        this.resultSet = resultSet;
    }

    /**
     * DELETE is built separately so that choosing it also types a space and the FROM token's text
     * after it.
     */
    void addStatementKeywords() {
        addKeywords(SqliteTypes.SELECT, SqliteTypes.INSERT, SqliteTypes.REPLACE_INTO, SqliteTypes.UPDATE, SqliteTypes.PRAGMA, SqliteTypes.EXPLAIN);
        LookupElementBuilder fromKeyword = LookupElementBuilder.create(SqliteTypes.DELETE.toString())
                .bold()
                .withInsertHandler(new KeywordInsertHandler(SqliteTypes.FROM))
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(fromKeyword, 100));
    }

    /**
     * Three choices: VALUES types a space and a parenthesis pair with the caret between them,
     * DEFAULT types a space and VALUES, and SELECT is a plain keyword.
     */
    void addInsertSourceKeywords() {
        LookupElementBuilder fromKeyword = LookupElementBuilder.create(SqliteTypes.VALUES.toString())
                .bold()
                .withInsertHandler(new ClosingParenthesisInsertHandler(" " + SqliteTypes.OPENED_PARENTHESIS))
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(fromKeyword, 100));
        LookupElementBuilder defaultKeyword = LookupElementBuilder.create(SqliteTypes.DEFAULT.toString())
                .bold()
                .withInsertHandler(new KeywordInsertHandler(SqliteTypes.VALUES))
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(defaultKeyword, 100));
        addKeywords(SqliteTypes.SELECT);
    }

    /**
     * The lookup text is the opening token alone; its handler adds the closing one and leaves the
     * caret inside the pair.
     */
    void addOpenedParenthesis() {
        LookupElementBuilder fromKeyword = LookupElementBuilder.create(SqliteTypes.OPENED_PARENTHESIS.toString())
                .bold()
                .withInsertHandler(new ClosingParenthesisInsertHandler())
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(fromKeyword, 100));
    }

    /**
     * The lookup joins the opening token and SELECT with no space; the handler appends the closing
     * token and leaves the caret right after SELECT, inside the parentheses.
     */
    void addSelectAfterParenthesis() {
        LookupElementBuilder fromKeyword = LookupElementBuilder.create(SqliteTypes.OPENED_PARENTHESIS.toString() + SqliteTypes.SELECT)
                .bold()
                .withInsertHandler(new ClosingParenthesisInsertHandler())
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(fromKeyword, 100));
    }

    /**
     * Choosing USING types the opening token directly after it, with no space, then the closing
     * one, with the caret between them.
     */
    void addJoinConstraintKeywords() {
        LookupElementBuilder fromKeyword = LookupElementBuilder.create(SqliteTypes.USING.toString())
                .bold()
                .withInsertHandler(new ClosingParenthesisInsertHandler(SqliteTypes.OPENED_PARENTHESIS.toString()))
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(fromKeyword, 100));
    }

    void addJoinKeywords() {
        // Each phrase is one lookup whose tokens are joined by single spaces, so a full join form
        // is picked in one step; all share priority 100, so the priority does not rank them
        // against each other.
        addCompoundKeyword(SqliteTypes.NATURAL, SqliteTypes.LEFT, SqliteTypes.OUTER, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.NATURAL, SqliteTypes.LEFT, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.NATURAL, SqliteTypes.INNER, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.NATURAL, SqliteTypes.CROSS, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.NATURAL, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.LEFT, SqliteTypes.OUTER, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.LEFT, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.INNER, SqliteTypes.JOIN);
        addCompoundKeyword(SqliteTypes.CROSS, SqliteTypes.JOIN);
        addKeyword(SqliteTypes.JOIN);
    }

    /**
     * An empty argument list adds nothing.
     */
    void addKeywords(@NotNull IElementType... types) {
        for (IElementType type : types) {
            addKeyword(type);
        }
    }

    /**
     * Unlike addKeywords, which adds one lookup per token, this adds a single lookup for the whole
     * phrase and attaches no insert handler.
     */
    void addCompoundKeyword(@NotNull IElementType... types) {
        LookupElementBuilder keywordLookupBuilder = LookupElementBuilder.create(Joiner.on(' ').join(types))
                .bold()
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(keywordLookupBuilder, 100));
    }

    /**
     * The token's toString is the completion text; case-insensitive, so a lowercase prefix still
     * matches.
     */
    void addKeyword(@NotNull IElementType type) {
        LookupElementBuilder keywordLookupBuilder = LookupElementBuilder.create(type.toString())
                .bold()
                .withCaseSensitivity(false);
        resultSet.addElement(PrioritizedLookupElement.withPriority(keywordLookupBuilder, 100));
    }

    /**
     * Expression positions get function names only.
     */
    void addExpressionVariants() {
        addFunctionVariants();
    }

    // The table names of the file's data source come with the variants of the table reference at the position
    // (addReferenceVariants), which the contributor adds first; the result set alone names no tables.
    void addTableNames() {
    }

    void addFunctionVariants() {
        // The SqliteFunctions singleton's prepared lookups are added as they are, without the
        // priority wrapper used for keywords.
        resultSet.addAllElements(SqliteFunctions.getInstance().getVariants());
    }

    void addReferenceVariants(@NotNull SqlitePsiCursor cursor) {
        PsiReference[] references = cursor.getReferences();
        for (PsiReference reference : references) {
            Object[] variants = reference.getVariants();
            for (Object variant : variants) {
                // Variants arrive as plain Objects; only LookupElement instances are added, and
                // any other kind is dropped.
                if (variant instanceof LookupElement) {
                    resultSet.addElement((LookupElement) variant);
                }
            }
        }
    }
}
