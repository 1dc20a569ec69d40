// Stand-in for the IDE's ActionPopupMenu: a Swing popup menu built from an action group.
package com.intellij.openapi.actionSystem;

import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

public interface ActionPopupMenu {
    @NotNull
    JPopupMenu getComponent();
}
