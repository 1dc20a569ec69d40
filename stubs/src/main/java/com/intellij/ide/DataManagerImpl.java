// Plain implementation of the DataManager stand-in: asks the component and its parents, nearest first, whichever
// of them are DataProvider or TypeSafeDataProvider.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.TypeSafeDataProvider;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataManagerImpl extends DataManager {
    @NotNull
    @Override
    public DataContext getDataContext(@Nullable Component component) {
        // Only components that implement the provider interfaces are asked; the IDE also consults
        // providers registered on plain components and its own data rules.
        return dataId -> {
            for (Component c = component; c != null; c = c.getParent()) {
                final Object data = getDataFrom(c, dataId);
                if (data != null) {
                    return data;
                }
            }
            return null;
        };
    }

    @Nullable
    private static Object getDataFrom(@NotNull Component component, @NotNull String dataId) {
        if (component instanceof DataProvider) {
            final Object data = ((DataProvider) component).getData(dataId);
            if (data != null) {
                return data;
            }
        }
        if (component instanceof TypeSafeDataProvider) {
            final Object[] result = new Object[1];
            ((TypeSafeDataProvider) component).calcData(DataKey.create(dataId), new DataSink() {
                @Override
                public <T> void put(DataKey<T> key, T data) {
                    if (key.is(dataId)) {
                        result[0] = data;
                    }
                }
            });
            return result[0];
        }
        return null;
    }
}
