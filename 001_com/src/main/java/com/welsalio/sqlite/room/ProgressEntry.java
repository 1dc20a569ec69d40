/*
 * Immutable record of one progress message, flagged when it reports an error.
 */
package com.welsalio.sqlite.room;

import org.jetbrains.annotations.NotNull;

class ProgressEntry {
    @NotNull
    final String message;

    final boolean error;

    ProgressEntry(@NotNull final String message, final boolean error) {
        this.message = message;
        this.error = error;
    }
}
