package com.welsalio.sqlite.room;

import com.intellij.lang.java.lexer.JavaLexer;
import com.intellij.pom.java.LanguageLevel;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a numeric suffix on names that are Java keywords, which cannot name a field.
 */
class NameSanitizer extends NameFilter {

    @Override
    boolean accepts(@NotNull String name) {
        return JavaLexer.isKeyword(name, LanguageLevel.HIGHEST);
    }
}
