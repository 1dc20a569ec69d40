/*
 * Holds the state for one background task: connection settings, import state, generated type
 * names, schema names, and the source and target files.
 */
package com.welsalio.sqlite.room;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class BackgroundTask {
    @NotNull
    final ConnectionConfig settings = new ConnectionConfig();
    @NotNull
    final ImportState importState = new ImportState();
    @NotNull
    final ClassNames typeNames = new ClassNames();
    @NotNull
    final SchemaNames schemaNames = new SchemaNames();
    File sourceFile;
    File targetFile;
}
