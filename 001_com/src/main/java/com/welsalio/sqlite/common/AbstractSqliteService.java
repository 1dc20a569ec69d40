package com.welsalio.sqlite.common;

import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A provider of the plug-in's status; {@link SqliteProjectManager} asks its providers in turn.
 */
abstract class AbstractSqliteService {

    /**
     * Checks the status for the project (or for no project).
     */
    @NotNull
    abstract PluginStatus createConnection(@Nullable Project project);

    /**
     * The status with no project.
     */
    @NotNull
    PluginStatus getConnection() {
        return createConnection(null);
    }

    /**
     * Starts the provider afresh.
     */
    abstract void initialize();

    /**
     * Deletes what the provider stored on disk.
     */
    abstract void flush() throws IOException;

    /**
     * Deletes what the provider stored and starts it afresh.
     */
    void reset() throws IOException {
        flush();
        initialize();
    }

    /**
     * @return the decoded text, or {@code null} for no value or a value that is not base64.
     */
    @Nullable
    static String decodeBase64(@Nullable String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @NotNull
    static String encodeBase64(@NotNull String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    @NotNull
    static String encodeLong(long value) {
        return encodeBase64(Long.toString(value));
    }
}
