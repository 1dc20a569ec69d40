// Stand-in for the IDE's ContentFactory: makes contents.
package com.intellij.ui.content;

import com.intellij.openapi.components.ServiceManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes contents; SERVICE.getInstance looks the factory up through ServiceManager.
 */
public interface ContentFactory {
    @NotNull
    Content createContent(@NotNull JComponent component, @Nullable String displayName, boolean isLockable);

    class SERVICE {
        private SERVICE() {
        }

        public static ContentFactory getInstance() {
            return ServiceManager.getService(ContentFactory.class);
        }
    }
}
