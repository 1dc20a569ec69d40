// Stand-in for the IDE's ComponentPopupBuilder: settings of a popup that shows a component.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chained popup settings, each setter returning the builder, ending in createPopup.
 */
public interface ComponentPopupBuilder {
    @NotNull
    ComponentPopupBuilder setTitle(@Nullable String title);

    @NotNull
    ComponentPopupBuilder setMovable(boolean movable);

    @NotNull
    ComponentPopupBuilder setResizable(boolean resizable);

    @NotNull
    ComponentPopupBuilder setRequestFocus(boolean requestFocus);

    @NotNull
    ComponentPopupBuilder setFocusable(boolean focusable);

    @NotNull
    ComponentPopupBuilder setCancelOnClickOutside(boolean cancel);

    @NotNull
    ComponentPopupBuilder setModalContext(boolean modal);

    @NotNull
    JBPopup createPopup();
}
