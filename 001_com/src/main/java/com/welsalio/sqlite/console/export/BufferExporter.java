package com.welsalio.sqlite.console.export;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the texts in memory; {@link #toString()} gives them.
 */
class BufferExporter extends Exporter {

    @NotNull
    private final StringBuilder buffer;

    /**
     * @param buffer the buffer to append to, or {@code null} for a new one
     */
    BufferExporter(@Nullable StringBuilder buffer) {
        this.buffer = buffer == null ? new StringBuilder() : buffer;
    }

    @NotNull
    @Override
    Exporter createWriter(@NotNull String text) {
        buffer.append(text);
        return this;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
