package com.welsalio.sqlite.lang.function;

import org.jetbrains.annotations.NotNull;

/**
 * The argument list of one form of a SQLite function, shown after its name in completion.
 */
final class FunctionArgument {

    @NotNull
    private final String[] names;

    FunctionArgument(@NotNull String... names) {
        this.names = names;
    }

    boolean isEmpty() {
        return names.length == 0;
    }

    @NotNull
    String getTailText() {
        return "(" + String.join(", ", names) + ")";
    }
}
