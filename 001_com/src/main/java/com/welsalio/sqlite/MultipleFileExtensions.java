package com.welsalio.sqlite;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A file type known by more than its default extension.
 */
public interface MultipleFileExtensions {

    @NotNull
    List<String> getSupportedExtensions();
}
