package com.welsalio.sqlite.console.export;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats a result can be exported in.
 */
enum ExportFormat {
    CSV,
    TSV,
    EXCEL,
    HTML;

    /**
     * @return the format of the given name, or the default one when there is none of that name
     */
    @NotNull
    static ExportFormat fromString(@Nullable String name, @NotNull ExportFormat defaultFormat) {
        for (ExportFormat format : values()) {
            if (format.name().equals(name)) {
                return format;
            }
        }
        return defaultFormat;
    }
}
