package com.welsalio.sqlite.common;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the form of licence locations and profile ids.
 */
final class PathValidator {

    private PathValidator() {
    }

    /**
     * @return whether the licence location is a well-formed URI.
     */
    static boolean isValid(@NotNull String location) {
        try {
            new URI(location);
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * @return whether the name is a profile id as {@link UuidGenerator} makes them.
     */
    static boolean isValidProfileId(@NotNull String name) {
        try {
            return UUID.fromString(name).toString().equals(name);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
