/*
 * Swing action that, when fired, asks its popup cell editor to stop editing and keep the edited
 * value, for use from a key binding or button.
 */
package com.welsalio.sqlite.console;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action responsible for stopping cell editing.
 */
class StopEditingAction extends AbstractAction {

    final AbstractPopupCellEditor editor;

    StopEditingAction(AbstractPopupCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.stopCellEditing();
    }

}
