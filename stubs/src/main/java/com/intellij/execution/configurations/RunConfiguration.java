// Stand-in for the IDE's RunConfiguration: a named way to run something.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

public interface RunConfiguration {
    @NotNull
    String getName();
}
