// Stand-in for the IDE's DataManager: hands out the data context of a Swing component.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.ServiceManager;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataManager {
    public static DataManager getInstance() {
        return ServiceManager.getService(DataManager.class);
    }

    @NotNull
    public abstract DataContext getDataContext(@Nullable Component component);
}
