package com.welsalio.sqlite.common;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

/**
 * Gives the user's home folder as the base of the profile folders.
 */
class DefaultPathProvider implements Supplier<Path> {

    @Override
    public Path get() {
        return Paths.get(System.getProperty("user.home"));
    }
}
