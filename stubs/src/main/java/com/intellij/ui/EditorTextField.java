// Stand-in for the IDE's EditorTextField: a one-line field over a core Document.
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;

public class EditorTextField extends JPanel {
    private final Document myDocument;

    public EditorTextField(@NotNull Document document) {
        super(new BorderLayout());
        myDocument = document;
        final JTextField field = new JTextField(document.getText());
        // The field shows a read-only copy of the document's text as it was here; the IDE's field
        // edits the document itself.
        field.setEditable(false);
        add(field, BorderLayout.CENTER);
    }

    @NotNull
    public Document getDocument() {
        return myDocument;
    }
}
