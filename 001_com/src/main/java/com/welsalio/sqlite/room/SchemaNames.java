/*
 * Collects catalog and schema names plus table, view and index name lists, which start empty and
 * are never reassigned.
 */
package com.welsalio.sqlite.room;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class SchemaNames {
    String catalogName;
    String schemaName;

    @NotNull
    final List<String> tableNames = new ArrayList<>();

    @NotNull
    final List<String> viewNames = new ArrayList<>();

    @NotNull
    final List<String> indexNames = new ArrayList<>();
}
