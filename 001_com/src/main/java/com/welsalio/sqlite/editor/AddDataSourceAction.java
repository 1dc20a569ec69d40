/*
 * Turns a supplied AddDataSourceActions into a hyperlink action: the label text goes to
 * HyperlinkAction, and each activation is forwarded, with its event unchanged, to that delegate.
 */
package com.welsalio.sqlite.editor;

import com.welsalio.sqlite.actions.AddDataSourceActions;
import com.intellij.openapi.actionSystem.AnActionEvent;

class AddDataSourceAction extends HyperlinkAction {
    final SelectOrCreateDataSourceDialog dialog;
    final AddDataSourceActions actions;

    AddDataSourceAction(SelectOrCreateDataSourceDialog dialog, String text, AddDataSourceActions actions) {
        super(text);
        this.dialog = dialog;
        this.actions = actions;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        actions.actionPerformed(e);
    }
}
