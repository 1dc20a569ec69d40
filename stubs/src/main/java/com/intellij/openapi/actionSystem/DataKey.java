// Stand-in for the IDE's DataKey: a typed data id; one instance per name.
package com.intellij.openapi.actionSystem;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads data only from a DataContext; the IDE's DataKey also has getData for a DataProvider.
 */
public class DataKey<T> {
    private static final ConcurrentMap<String, DataKey> keys = new ConcurrentHashMap<>();

    @NotNull private final String name;

    private DataKey(@NotNull String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public static <T> DataKey<T> create(@NotNull @NonNls String name) {
        return keys.computeIfAbsent(name, DataKey::new);
    }

    @NotNull
    public String getName() {
        return name;
    }

    public boolean is(String dataId) {
        return name.equals(dataId);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public T getData(@NotNull DataContext dataContext) {
        return (T) dataContext.getData(name);
    }
}
