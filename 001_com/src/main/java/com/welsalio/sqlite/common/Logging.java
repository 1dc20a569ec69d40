package com.welsalio.sqlite.common;

import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Logs the failures the plug-in goes on after.
 */
public final class Logging {

    private Logging() {
    }

    public static void log(@NotNull final Throwable throwable) {
        Logger.getInstance(Logging.class).warn(throwable);
    }
}
