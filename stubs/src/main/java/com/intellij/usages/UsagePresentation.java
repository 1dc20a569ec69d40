// Stand-in for the IDE's UsagePresentation: how a usage is shown.
package com.intellij.usages;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UsagePresentation {
    @NotNull
    TextChunk[] getText();

    @NotNull
    String getPlainText();

    @Nullable
    Icon getIcon();

    @Nullable
    String getTooltipText();
}
