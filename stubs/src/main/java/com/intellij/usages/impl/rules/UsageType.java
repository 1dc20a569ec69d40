// Stand-in for the IDE's UsageType: a named group of usages.
package com.intellij.usages.impl.rules;

import org.jetbrains.annotations.NotNull;

public class UsageType {
    @NotNull
    private final String name;

    public UsageType(@NotNull String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
