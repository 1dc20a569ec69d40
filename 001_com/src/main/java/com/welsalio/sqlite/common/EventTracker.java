package com.welsalio.sqlite.common;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The second status provider, asked when the stored licence gives no conclusive status. It keeps no licence of
 * its own, so it reports the plug-in unlicensed.
 */
class EventTracker extends AbstractSqliteService {

    @NotNull
    @Override
    PluginStatus createConnection(@Nullable Project project) {
        return PluginStatus.UNLICENSED;
    }

    @Override
    void initialize() {
    }

    @Override
    void flush() {
    }
}
