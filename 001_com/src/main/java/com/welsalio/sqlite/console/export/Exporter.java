/*
 * Abstract base whose createWriter produces an Exporter for a filename, possibly throwing
 * IOException.
 */
package com.welsalio.sqlite.console.export;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

abstract class Exporter {

    @NotNull
    abstract Exporter createWriter(@NotNull String filename) throws IOException;

    Exporter() {}
}
