package com.welsalio.sqlite.util;

import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;

/**
 * IntelliJ specific idiom for void function. Provide implementation of {@code #process(T)} to use as {@link Function}.
 * {@code null} arguments are skipped.
 *
 * @param <T> function argument type
 */
public abstract class VoidFunction<T> implements Function<T, Void> {

    @Override
    public final Void fun(T t) {
        if (t != null) {
            process(t);
        }
        return null;
    }

    protected abstract void process(@NotNull T t);

}
