/*
 * Swing action that, when fired, asks its popup cell editor to cancel editing, so the edit can be
 * abandoned from a key binding or button.
 */
package com.welsalio.sqlite.console;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action responsible for cancelling cell editing.
 */
class CancelEditingAction extends AbstractAction {

    final AbstractPopupCellEditor editor;

    CancelEditingAction(AbstractPopupCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.cancelCellEditing();
    }

}
