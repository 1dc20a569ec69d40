package com.welsalio.sqlite.console.export;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Tab-separated values, one row a line; a value holding a tab, a quote or a line break is quoted as in CSV.
 */
class TsvFormat extends AbstractResultExporter {

    TsvFormat(@NotNull Project project) {
        super(project);
    }

    @NotNull
    @Override
    String getExtension() {
        return "tsv";
    }

    @NotNull
    @Override
    String getSeparator() {
        return "\t";
    }

    @NotNull
    @Override
    String getRowEnd() {
        return "\n";
    }

    @NotNull
    @Override
    String escapeValue(@NotNull String value) {
        return CsvFormat.quote(value, getSeparator());
    }
}
