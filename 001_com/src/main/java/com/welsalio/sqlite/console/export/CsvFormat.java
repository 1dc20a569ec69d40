package com.welsalio.sqlite.console.export;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Comma-separated values, one row a line; a value holding the separator, a quote or a line break is quoted, its
 * quotes doubled.
 */
class CsvFormat extends AbstractResultExporter {

    CsvFormat(@NotNull Project project) {
        super(project);
    }

    @NotNull
    @Override
    String getExtension() {
        return "csv";
    }

    @NotNull
    @Override
    String getSeparator() {
        return ",";
    }

    @NotNull
    @Override
    String getRowEnd() {
        return "\n";
    }

    @NotNull
    @Override
    String escapeValue(@NotNull String value) {
        return quote(value, getSeparator());
    }

    @NotNull
    static String quote(@NotNull String value, @NotNull String separator) {
        if (value.contains(separator) || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return '"' + value.replace("\"", "\"\"") + '"';
        }
        return value;
    }
}
