/*
 * Popup handler that passes each popup request, with its component and click coordinates, to the
 * explorer's static showPopupMenu.
 */
package com.welsalio.sqlite.config.view.explorer;

import com.intellij.ui.PopupHandler;

import java.awt.Component;

class TreePopupHandler extends PopupHandler {
    final DatabaseExplorer explorer;

    TreePopupHandler(DatabaseExplorer explorer) {
        this.explorer = explorer;
    }

    @Override
    public void invokePopup(Component component, int i, int i2) {
        DatabaseExplorer.showPopupMenu(explorer,component, i, i2);
    }
}
