package com.welsalio.sqlite.common;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * The current date and time as text.
 */
final class Clock {

    private Clock() {
    }

    @NotNull
    static String getText() {
        return DateFormat.getDateTimeInstance().format(new Date());
    }
}
