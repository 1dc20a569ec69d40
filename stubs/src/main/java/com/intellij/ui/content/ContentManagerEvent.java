// Stand-in for the IDE's ContentManagerEvent: a content added to, removed from or selected in a manager.
package com.intellij.ui.content;

import java.util.EventObject;

import org.jetbrains.annotations.NotNull;

public class ContentManagerEvent extends EventObject {
    @NotNull private final Content content;
    private final int index;

    public ContentManagerEvent(@NotNull Object source, @NotNull Content content, int index) {
        super(source);
        this.content = content;
        this.index = index;
    }

    @NotNull
    public Content getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }
}
