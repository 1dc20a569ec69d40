/*
 * Keeps the name in a RoomMigrationModel in step with an editor document: on every change it
 * copies the whole document text into the owner's model and then refreshes the WizardPanel.
 */
package com.welsalio.sqlite.room;

import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;

class DocumentChangeListener extends DocumentAdapter {

    final WizardPanel owner;

    DocumentChangeListener(WizardPanel owner) {
        this.owner = owner;
    }

    public void documentChanged(DocumentEvent e) {
        String newValue = e.getDocument().getText();
        ((RoomMigrationModel) WizardPanel.getModel(this.owner)).setName(newValue);
        WizardPanel.refresh(this.owner);
    }
}
