/*
 * Points the IDE's file type manager back at the database and SQLite file types for their
 * extensions. restoreSqlite hands both singletons to registerTypes, which processes them in that
 * order. For each extension, registerType re-registers it unless the current mapping is already an
 * instance of that type's class; the extensions are the whole supported list for a
 * MultipleFileExtensions type, or else only its default one.
 */
package com.welsalio.sqlite.util;

import com.welsalio.sqlite.MultipleFileExtensions;
import com.welsalio.sqlite.database.DatabaseFileType;
import com.welsalio.sqlite.lang.SqliteFileType;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.ex.FileTypeManagerEx;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FileTypes {

    private FileTypes() {
    }

    public static void restoreSqlite() {
        registerTypes(DatabaseFileType.getInstance(), SqliteFileType.getInstance());
    }

    private static void registerTypes(@NotNull final FileType... fileTypes) {
        for (final FileType fileType : fileTypes) {
            registerType(fileType);
        }
    }

    // Re-registers every extension of the type that is currently mapped to a different file type.
    private static void registerType(@NotNull final FileType fileType) {
        final FileTypeManagerEx fileTypeManager = FileTypeManagerEx.getInstanceEx();
        for (final String extension : getExtensions(fileType)) {
            final FileType existingFileType = fileTypeManager.getFileTypeByExtension(extension);
            // Compared by runtime class, so a null result or any other type triggers registration,
            // while an existing same-class mapping is left untouched.
            if (!fileType.getClass().isInstance(existingFileType)) {
                fileTypeManager.registerFileType(fileType, extension);
            }
        }
    }

    @NotNull
    private static List<String> getExtensions(@NotNull final FileType fileType) {
        if (fileType instanceof MultipleFileExtensions) {
            return ((MultipleFileExtensions) fileType).getSupportedExtensions();
        } else {
            return Collections.singletonList(fileType.getDefaultExtension());
        }
    }

}
