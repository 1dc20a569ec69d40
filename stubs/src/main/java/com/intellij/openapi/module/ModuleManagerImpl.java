// Plain implementation of the ModuleManager stand-in: a list of the modules the start added.
package com.intellij.openapi.module;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class ModuleManagerImpl extends ModuleManager {
    private final List<Module> modules = new CopyOnWriteArrayList<>();

    public void addModule(@NotNull Module module) {
        modules.add(module);
    }

    @NotNull
    @Override
    public Module[] getModules() {
        return modules.toArray(new Module[0]);
    }
}
