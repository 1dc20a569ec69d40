package com.welsalio.sqlite.console.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/**
 * Writes to a file in UTF-8: the file is emptied when the exporter is made, and each text is appended and written
 * out at once, so nothing waits for a close.
 */
class FileExporter extends Exporter {

    @NotNull
    private final File file;

    FileExporter(@NotNull File file) throws IOException {
        this.file = file;
        Files.write(file.toPath(), new byte[0]);
    }

    @NotNull
    @Override
    Exporter createWriter(@NotNull String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        return this;
    }
}
