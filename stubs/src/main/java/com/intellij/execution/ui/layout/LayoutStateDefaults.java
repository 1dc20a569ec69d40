// Stand-in for the IDE's LayoutStateDefaults: the first settings of a layout's tabs.
package com.intellij.execution.ui.layout;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LayoutStateDefaults {
    @NotNull
    LayoutStateDefaults initTabDefaults(int tabId, @Nullable String defaultTabText, @Nullable Icon defaultTabIcon);
}
