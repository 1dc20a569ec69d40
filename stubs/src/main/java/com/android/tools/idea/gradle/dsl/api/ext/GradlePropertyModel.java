// Stand-in for Android Studio's GradlePropertyModel: one value written in a build.gradle file.
package com.android.tools.idea.gradle.dsl.api.ext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradlePropertyModel {
    ValueType<String> STRING_TYPE = new ValueType<>(String.class);

    /** The value as the given type, or null when it is not set or of another type. */
    @Nullable
    <T> T getValue(@NotNull ValueType<T> type);

    void setValue(@NotNull Object value);

    final class ValueType<T> {
        @NotNull
        private final Class<T> type;

        private ValueType(@NotNull Class<T> type) {
            this.type = type;
        }

        @Nullable
        public T cast(@Nullable Object value) {
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }
}
