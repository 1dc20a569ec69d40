package com.welsalio.sqlite.room;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.lexer.KtKeywordToken;
import org.jetbrains.kotlin.lexer.KtTokens;

/**
 * Asks for a numeric suffix on names that are Kotlin keywords, which cannot name a property.
 */
class DefaultNameChecker extends NameFilter {

    @Override
    boolean accepts(@NotNull String name) {
        for (IElementType type : KtTokens.KEYWORDS.getTypes()) {
            if (type instanceof KtKeywordToken && name.equals(((KtKeywordToken) type).getValue())) {
                return true;
            }
        }
        return false;
    }
}
