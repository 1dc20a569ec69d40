package com.welsalio.sqlite.room;

import org.jetbrains.annotations.NotNull;

/**
 * Name checker used while generating code.
 */
abstract class NameFilter {
    /**
     * Checks the given candidate name.
     */
    abstract boolean accepts(@NotNull String name);
}
