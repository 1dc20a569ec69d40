/*
 * Keeps a single shared registry of SQLite operator token types and join keywords. isOperator
 * checks only the operator list, while getAllOperatorTypes returns both lists merged into one
 * array.
 */
package com.welsalio.sqlite.lang.codeInsight;

import com.google.common.collect.Lists;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Operators {

    /**
     * The nested class is initialized only on the first getInstance call, and class initialization
     * runs once, so exactly one Operators is ever built.
     */
    private static final class InstanceHolder {
        private static final Operators INSTANCE = new Operators();
    }

    public static boolean enabled;

    /**
     * Lookups scan this list linearly, so a duplicate entry would not change any result.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    private final List<IElementType> operators = Lists.newArrayList(
        SqliteTypes.AND, SqliteTypes.BINARY_AND, SqliteTypes.BETWEEN, SqliteTypes.NOT_BETWEEN, SqliteTypes.BINARY_OR,
        SqliteTypes.COLLATE, SqliteTypes.DIVISION, SqliteTypes.EQUAL, SqliteTypes.EQUAL_TO, SqliteTypes.EXISTS,
        SqliteTypes.NOT_EXISTS, SqliteTypes.GLOB, SqliteTypes.NOT_GLOB, SqliteTypes.GREATER_THAN,
        SqliteTypes.GREATER_THAN_OR_EQUAL_TO, SqliteTypes.IN, SqliteTypes.NOT_IN, SqliteTypes.IS, SqliteTypes.IS_NOT,
        SqliteTypes.LEFT_SHIFT, SqliteTypes.LESS_THAN, SqliteTypes.LESS_THAN_OR_EQUAL_TO, SqliteTypes.LIKE,
        SqliteTypes.NOT_LIKE, SqliteTypes.MATCH, SqliteTypes.NOT_MATCH, SqliteTypes.MINUS, SqliteTypes.MODULUS,
        SqliteTypes.MULTIPLICATION, SqliteTypes.NOT, SqliteTypes.NOT_EQUAL, SqliteTypes.NOT_EQUAL_TO, SqliteTypes.OR,
        SqliteTypes.PLUS, SqliteTypes.REGEXP, SqliteTypes.NOT_REGEXP, SqliteTypes.RIGHT_SHIFT, SqliteTypes.STRING_ADD,
        SqliteTypes.TILDE
    );

    /**
     * These keywords are not consulted by isOperator; they appear only in getAllOperatorTypes.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    private final List<IElementType> joinKeywords = Lists.newArrayList(SqliteTypes.NATURAL, SqliteTypes.JOIN,
        SqliteTypes.LEFT, SqliteTypes.OUTER, SqliteTypes.INNER, SqliteTypes.CROSS);

    @NotNull
    public static Operators getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Operators() {  }

    /**
     * Returns false for join keywords such as JOIN, even though getAllOperatorTypes includes them.
     */
    public boolean isOperator(@NotNull IElementType token) {
        return operators.contains(token);
    }

    @NotNull
    public IElementType[] getAllOperatorTypes() {
        // Join keywords are returned together with the operators.
        List<IElementType> allTokens = Lists.newArrayList();
        // Operators come first and join keywords last, in declaration order, so the array holds 39
        // + 6 = 45 entries.
        allTokens.addAll(operators);
        allTokens.addAll(joinKeywords);

        // A new array is built on each call, so callers that change it leave the shared lists
        // untouched.
        return allTokens.toArray(new IElementType[allTokens.size()]);
    }

}
