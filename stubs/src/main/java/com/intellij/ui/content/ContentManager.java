// Stand-in for the IDE's ContentManager: the contents of a tool window, one selected, with listeners.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares only the manager calls listed here; ContentManagerImpl implements them over a tabbed
 * pane.
 */
public interface ContentManager extends Disposable {
    @NotNull
    JComponent getComponent();

    void addContent(@NotNull Content content);

    boolean removeContent(@NotNull Content content, boolean dispose);

    void removeAllContents(boolean dispose);

    void setSelectedContent(@NotNull Content content, boolean requestFocus, boolean forcedFocus);

    @Nullable
    Content getSelectedContent();

    @NotNull
    Content[] getContents();

    int getContentCount();

    void addContentManagerListener(@NotNull ContentManagerListener listener);

    @NotNull
    ContentFactory getFactory();
}
