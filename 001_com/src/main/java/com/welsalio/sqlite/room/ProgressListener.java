/*
 * Callback that receives progress messages, a failure message and completion.
 */
package com.welsalio.sqlite.room;

import org.jetbrains.annotations.NotNull;

interface ProgressListener {
    void notifyProgress(@NotNull final String message);

    void failed(@NotNull final String error);

    void finished();
}
