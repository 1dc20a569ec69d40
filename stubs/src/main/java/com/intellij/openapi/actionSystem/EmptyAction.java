// Stand-in for the IDE's EmptyAction: gives an action the keymap shortcuts of an action id on a component.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.keymap.KeymapManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmptyAction extends AnAction {
    public static void setupAction(@NotNull AnAction action, @NotNull String id, @Nullable JComponent component) {
        final Shortcut[] shortcuts = KeymapManager.getInstance().getActiveKeymap().getShortcuts(id);
        action.registerCustomShortcutSet(new CustomShortcutSet(shortcuts), component);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
