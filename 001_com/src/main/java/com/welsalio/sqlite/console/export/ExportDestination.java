package com.welsalio.sqlite.console.export;

import org.jetbrains.annotations.Nullable;

/**
 * Where an exported result goes.
 */
enum ExportDestination {
    CLIPBOARD,
    FILE;

    /**
     * @return the destination of the given name, or {@code null} when there is none of that name
     */
    @Nullable
    static ExportDestination fromString(@Nullable String name) {
        for (ExportDestination destination : values()) {
            if (destination.name().equals(name)) {
                return destination;
            }
        }
        return null;
    }
}
