// Plain implementation of the ContentFactory stand-in.
package com.intellij.ui.content;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a ContentImpl and ignores isLockable, unlike the IDE's factory.
 */
public class ContentFactoryImpl implements ContentFactory {
    @NotNull
    @Override
    public Content createContent(@NotNull JComponent component, @Nullable String displayName, boolean isLockable) {
        return new ContentImpl(component, displayName);
    }
}
