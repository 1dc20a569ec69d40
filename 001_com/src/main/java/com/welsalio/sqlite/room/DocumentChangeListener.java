package com.welsalio.sqlite.room;

import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;

class DocumentChangeListener extends DocumentAdapter {

    final UpdateCellTask owner;

    DocumentChangeListener(UpdateCellTask owner) {
        this.owner = owner;
    }

    public void documentChanged(DocumentEvent e) {
        String newValue = e.getDocument().getText();
        ((RoomMigrationModel) UpdateCellTask.getModel(this.owner)).setName(newValue);
        UpdateCellTask.refresh(this.owner);
    }
}
