// Stand-in for the IDE's CaretModel: the caret of an editor (this host keeps one caret per editor).
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface CaretModel {
    void moveToOffset(int offset);

    int getOffset();

    @NotNull
    Caret getPrimaryCaret();
}
