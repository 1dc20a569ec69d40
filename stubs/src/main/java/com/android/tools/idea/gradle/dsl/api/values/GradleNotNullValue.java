// Stand-in for Android Studio's GradleNotNullValue: a value read from a build.gradle file.
package com.android.tools.idea.gradle.dsl.api.values;

import org.jetbrains.annotations.NotNull;

public class GradleNotNullValue<T> {
    @NotNull
    private final T value;

    public GradleNotNullValue(@NotNull T value) {
        this.value = value;
    }

    @NotNull
    public T value() {
        return value;
    }
}
