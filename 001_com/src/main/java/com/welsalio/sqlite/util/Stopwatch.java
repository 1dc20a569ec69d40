/*
 * Measures time from construction: stop stores the nanoseconds elapsed since creation, and elapsed
 * converts that stored span to any unit.
 */
package com.welsalio.sqlite.util;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Naive simple stopwatch implementation.
 */
public class Stopwatch {

    private final long startNanos = System.nanoTime();
    private long elapsedNanos;

    @NotNull
    public static Stopwatch createStarted() {
        return new Stopwatch();
    }

    private Stopwatch() {
    }

    public void stop() {
        elapsedNanos = System.nanoTime() - startNanos;
    }

    /**
     * Returns zero until stop is called; a later stop re-measures from creation.
     */
    public long elapsed(@NotNull final TimeUnit unit) {
        return unit.convert(elapsedNanos, TimeUnit.NANOSECONDS);
    }

}
