// Stand-in for the IDE's FileTemplate: a named text template for new files of an extension.
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

public interface FileTemplate {
    @NotNull
    String getName();

    @NotNull
    String getExtension();

    @NotNull
    String getText();

    void setText(@NotNull String text);
}
