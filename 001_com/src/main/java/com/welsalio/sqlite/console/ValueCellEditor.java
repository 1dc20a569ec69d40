/*
 * A table cell editor that lets the user set a cell to null, to edited text, or to a file, all
 * chosen from a popup list under the editor's button. actionPerformed builds the list, and the
 * popup's chosen-item callback runs handleSelection. That method maps the picked row to one of
 * three actions, and each action stores its result in editorValue and then calls stopCellEditing.
 * getCellEditorValue returns that field, so the committed value is null, a String, or a
 * java.io.File. Until one of these actions runs, it stays NOT_SET.
 */
package com.welsalio.sqlite.console;

import com.google.common.collect.Lists;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBList;
import com.intellij.util.Consumer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ValueCellEditor extends AbstractPopupCellEditor {
    @Nullable
    private Object editorValue = NOT_SET;

    ValueCellEditor(@NotNull QueryResultPanel sessionHolder, boolean readOnly) {
        super(sessionHolder, null, readOnly, true, null);
        // Typing into the editor is disabled, so the popup list is the only way to change the
        // value.
        setEditable(false);
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();

        final Consumer<VirtualFile> onFileChosen = new Consumer<VirtualFile>() {
            @Override
            public void consume(VirtualFile file) {
                setFile(file);
            }
        };

        // The popup is anchored under the event source, so an event without a Component source
        // does nothing.
        if (!(source instanceof Component)) {
            return;
        }

        // The text entry is followed by the file entry, and that order is what the indexes in
        // handleSelection rely on.
        List<Object> variants = Lists.newArrayList((Object) MSGS[14], MSGS[15]);
        // A nullable cell gets an extra "null" entry at the top of the list
        if (isNullable()) {
            variants.add(0, MSGS[13]);
        }

        final JBList popupList = new JBList(variants.toArray());

        createListPopup(popupList, new Runnable() {
            @Override
            public void run() {
                handleSelection(popupList, onFileChosen);
            }
        }).showUnderneathOf((Component) source);
    }

    @NotNull
    private static JBPopup createListPopup(@NotNull JBList popupList, @NotNull final Runnable handler) {
        return JBPopupFactory.getInstance()
                .createListPopupBuilder(popupList)
                .setFocusOwners(new Component[]{popupList})
                .setItemChoosenCallback(handler)
                .setRequestFocus(true)
                .createPopup();
    }

    private void chooseFile(@NotNull Consumer<VirtualFile> onFileChosen) {
        // The descriptor allows one file or archive and no folders.
        final FileChooserDescriptor singleFileDescriptor = new FileChooserDescriptor(true, false, true, true, false, false);
        singleFileDescriptor.setTitle(MSGS[12]);
        singleFileDescriptor.setShowFileSystemRoots(true);

        // The chooser hands its result to the consumer, which is setFile. Editing is stopped from
        // there, not here.
        FileChooser.chooseFile(singleFileDescriptor, null, getParentComponent(), null, onFileChosen);
    }

    @Nullable
    @Override
    public Object getCellEditorValue() {
        return editorValue;
    }

    private void handleSelection(JBList popupList, Consumer<VirtualFile> onFileChosen) {
        // For a nullable cell the rows are null, text and file, at indexes 0 to 2. For a
        // non-nullable cell, picking the first row (text) gives index 0, which becomes offset 1.
        int offset = popupList.getSelectedIndex();
        // Without the "null" entry the remaining items are shifted by one
        if (!isNullable()) {
            offset++;
        }
        switch (offset) {
            case 0:
                // This stores an explicit null, not NOT_SET, so the cell is committed as null.
                editorValue = null;
                stopCellEditing();
                return;
            case 1:
                Object value = getValue();
                // Only a String value is shown for editing, and any other value opens the dialog
                // with empty text.
                String text = value instanceof String ? (String) value : "";

                Document document = EditorFactory.getInstance().createDocument(text);
                FileEditDialog dialog = new FileEditDialog(getParentComponent(), "", document, true, isNullable());

                if (!dialog.showAndGet()) {
                    // A cancelled dialog returns without stopping editing, so the cell stays in
                    // edit mode with its earlier value.
                    return;
                }

                editorValue = dialog.getText();
                stopCellEditing();
                return;
            default:
                chooseFile(onFileChosen);
        }
    }

    private void setFile(VirtualFile file) {
        // The chosen file is stored as a java.io.File, so the cell's value is a File object, not a
        // path string.
        editorValue = VfsUtilCore.virtualToIoFile(file);
        stopCellEditing();
    }


    private static final String[] MSGS;

    // Decodes the XOR-obfuscated string table
    static {
        String[] strings = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        for (int i = 0; i < strings.length; i++) {
            char[] ch = strings[i].toCharArray();
            for (int k = 0; k < ch.length; k++) {
                int key;
                // The key cycles with a period of five character positions.
                switch (k % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 6;
                        break;
                }
                ch[k] = (char) (ch[k] ^ key);
            }
            strings[i] = new String(ch).intern();
        }
        MSGS = strings;
    }
}
