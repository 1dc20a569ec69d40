/*
 * Wraps a Properties table so callers can read named values by name; getValue returns null when a
 * name is absent.
 */
package com.welsalio.misc.common;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Named values read from a text.
 */
public class Common {

    @NotNull
    private final Properties values;

    public Common(@NotNull Properties values) {
        this.values = values;
    }

    @Nullable
    public String getValue(@NotNull String name) {
        return values.getProperty(name);
    }
}
