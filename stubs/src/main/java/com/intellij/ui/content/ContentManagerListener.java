// Stand-in for the IDE's ContentManagerListener.
package com.intellij.ui.content;

import java.util.EventListener;

/**
 * Lacks contentRemoveQuery, so no removal can be vetoed.
 */
public interface ContentManagerListener extends EventListener {
    void contentAdded(ContentManagerEvent event);

    void contentRemoved(ContentManagerEvent event);

    void selectionChanged(ContentManagerEvent event);
}
