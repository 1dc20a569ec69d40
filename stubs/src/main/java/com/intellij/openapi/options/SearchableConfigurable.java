// Stand-in for the IDE's SearchableConfigurable: a settings page with an id.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchableConfigurable extends Configurable {
    @NotNull
    String getId();

    @Nullable
    Runnable enableSearch(String option);
}
