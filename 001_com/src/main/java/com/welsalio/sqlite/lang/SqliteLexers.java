package com.welsalio.sqlite.lang;

import com.intellij.lexer.Lexer;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the lexer of SQLite SQL, for parsing and for highlighting.
 */
public final class SqliteLexers {

    private SqliteLexers() {
    }

    @NotNull
    public static Lexer getLexer() {
        return new SqliteLexer();
    }
}
