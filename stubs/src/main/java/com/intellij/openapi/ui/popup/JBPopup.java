// Stand-in for the IDE's JBPopup: a popup window with the members this plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.ui.awt.RelativePoint;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;

/**
 * The popup operations used here: placing it, sizing it, reading its content and closing it as
 * accepted.
 */
public interface JBPopup extends Disposable {
    @NotNull
    JComponent getContent();

    void show(@NotNull RelativePoint point);

    void showUnderneathOf(@NotNull Component component);

    void showInCenterOf(@NotNull Component component);

    void showInBestPositionFor(@NotNull DataContext dataContext);

    @NotNull
    Dimension getSize();

    void setSize(@NotNull Dimension size);

    void closeOk(@Nullable InputEvent e);
}
