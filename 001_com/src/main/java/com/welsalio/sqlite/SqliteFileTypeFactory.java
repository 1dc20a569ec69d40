package com.welsalio.sqlite;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.welsalio.sqlite.database.DatabaseFileType;
import com.welsalio.sqlite.lang.SqliteFileType;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the IDE the plug-in's SQL file type and its database file type, as {@code util.FileTypes} maps them.
 */
public class SqliteFileTypeFactory extends AbstractFileTypeFactory {

    @Override
    protected void createFileTypes(@NotNull final FileTypeConsumer consumer) {
        for (final FileType fileType : new FileType[]{SqliteFileType.getInstance(), DatabaseFileType.getInstance()}) {
            consumer.consume(fileType, fileType.getDefaultExtension());
        }
    }
}
