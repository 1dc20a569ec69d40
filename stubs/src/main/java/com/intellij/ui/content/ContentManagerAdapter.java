// Stand-in for the IDE's ContentManagerAdapter: a listener that ignores every event.
package com.intellij.ui.content;

public class ContentManagerAdapter implements ContentManagerListener {
    @Override
    public void contentAdded(ContentManagerEvent event) {
    }

    @Override
    public void contentRemoved(ContentManagerEvent event) {
    }

    @Override
    public void selectionChanged(ContentManagerEvent event) {
    }
}
