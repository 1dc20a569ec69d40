// Stand-in for the IDE's Balloon: a message shown next to a point of a component.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.ui.awt.RelativePoint;
import org.jetbrains.annotations.NotNull;

public interface Balloon extends Disposable {
    enum Position {
        below,
        above,
        atLeft,
        atRight
    }

    void show(@NotNull RelativePoint target, @NotNull Position position);
}
