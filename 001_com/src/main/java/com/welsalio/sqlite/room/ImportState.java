/*
 * Holds an import file and a warnings list that starts empty and is never null.
 */
package com.welsalio.sqlite.room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class ImportState {
    File file;

    @NotNull
    final List<String> warnings = new ArrayList<>();
}
