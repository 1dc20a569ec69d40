package com.welsalio.sqlite.common;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The time licence dates are compared with.
 */
final class TimeSource {

    private TimeSource() {
    }

    @NotNull
    static Date now() {
        return new Date();
    }
}
