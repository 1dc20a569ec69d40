package com.welsalio.sqlite.common;

import com.welsalio.misc.common.Common;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a licence text, lines of named values, into a {@link SqliteConfig}.
 */
class ResourceParser {

    /**
     * @return the licence, or {@code null} when the text does not read as one.
     */
    @Nullable
    SqliteConfig parseResource(@NotNull String text) {
        final Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
            return new SqliteConfig(new Common(properties));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
