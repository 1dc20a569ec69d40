package com.welsalio.sqlite.console;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that runs the dialog's action and then closes the dialog.
 */
class CloseDialogAction extends AbstractAction {

    final AbstractEditorDialog dialog;

    CloseDialogAction(AbstractEditorDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            dialog.execute();
            dialog.close(0);
    }
}
