// Plain implementation of the ContentManager stand-in: the contents as tabs of a JTabbedPane.
package com.intellij.ui.content;

import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the contents as JTabbedPane tabs, so a content's list index is its tab index, unlike the
 * IDE's manager, which draws tabs through its content UI. The first content added is selected, and
 * removing the selected one selects its neighbour. A tab click and setSelectedContent each fire
 * selectionChanged once per change.
 */
public class ContentManagerImpl implements ContentManager {
    private final List<Content> contents = new ArrayList<>();
    private final List<ContentManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final JTabbedPane tabs = new JTabbedPane();
    @Nullable private Content selected;

    public ContentManagerImpl() {
        tabs.addChangeListener(e -> {
            final int index = tabs.getSelectedIndex();
            if (index >= 0 && index < contents.size() && contents.get(index) != selected) {
                select(contents.get(index), index);
            }
        });
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return tabs;
    }

    @Override
    public void addContent(@NotNull Content content) {
        contents.add(content);
        if (content instanceof ContentImpl) {
            ((ContentImpl) content).setManager(this);
        }
        final int index = contents.size() - 1;
        tabs.addTab(content.getDisplayName(), content.getComponent());
        final ContentManagerEvent event = new ContentManagerEvent(this, content, index);
        for (ContentManagerListener listener : listeners) {
            listener.contentAdded(event);
        }
        if (selected == null) {
            setSelectedContent(content, false, false);
        }
    }

    @Override
    public boolean removeContent(@NotNull Content content, boolean dispose) {
        final int index = contents.indexOf(content);
        if (index < 0) {
            return false;
        }
        contents.remove(index);
        tabs.removeTabAt(index);
        if (content instanceof ContentImpl) {
            ((ContentImpl) content).setManager(null);
        }
        if (selected == content) {
            selected = null;
        }
        final ContentManagerEvent event = new ContentManagerEvent(this, content, index);
        for (ContentManagerListener listener : listeners) {
            listener.contentRemoved(event);
        }
        if (dispose && content.getDisposer() != null) {
            Disposer.dispose(content.getDisposer());
        }
        if (selected == null && !contents.isEmpty()) {
            setSelectedContent(contents.get(Math.min(index, contents.size() - 1)), false, false);
        }
        return true;
    }

    @Override
    public void removeAllContents(boolean dispose) {
        for (Content content : getContents()) {
            removeContent(content, dispose);
        }
    }

    @Override
    public void setSelectedContent(@NotNull Content content, boolean requestFocus, boolean forcedFocus) {
        final int index = contents.indexOf(content);
        if (index < 0) {
            return;
        }
        if (selected != content) {
            select(content, index);
        }
        tabs.setSelectedIndex(index);
        if (requestFocus) {
            content.getComponent().requestFocusInWindow();
        }
    }

    private void select(@NotNull Content content, int index) {
        selected = content;
        final ContentManagerEvent event = new ContentManagerEvent(this, content, index);
        for (ContentManagerListener listener : listeners) {
            listener.selectionChanged(event);
        }
    }

    @Nullable
    @Override
    public Content getSelectedContent() {
        return selected;
    }

    @NotNull
    @Override
    public Content[] getContents() {
        return contents.toArray(new Content[0]);
    }

    @Override
    public int getContentCount() {
        return contents.size();
    }

    @Override
    public void addContentManagerListener(@NotNull ContentManagerListener listener) {
        listeners.add(listener);
    }

    @NotNull
    @Override
    public ContentFactory getFactory() {
        return ContentFactory.SERVICE.getInstance();
    }

    // Shows a changed display name on the content's tab.
    void updateTitle(@NotNull Content content) {
        final int index = contents.indexOf(content);
        if (index >= 0) {
            tabs.setTitleAt(index, content.getDisplayName());
        }
    }

    @Override
    public void dispose() {
        removeAllContents(true);
        listeners.clear();
    }
}
