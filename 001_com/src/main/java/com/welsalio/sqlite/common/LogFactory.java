package com.welsalio.sqlite.common;

import com.intellij.openapi.diagnostic.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the plug-in's status layer.
 */
final class LogFactory {

    private LogFactory() {
    }

    @NotNull
    static Logger getLogger() {
        return Logger.getInstance(LogFactory.class);
    }
}
