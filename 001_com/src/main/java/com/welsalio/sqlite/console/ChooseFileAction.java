/*
 * Opens the IDE's single-file chooser from the dialog's preferred focused component and passes the
 * picked file and its detected encoding to the dialog's save method. The chooser works through a
 * callback: actionPerformed only builds the descriptor and starts the chooser, and onFileChosen
 * runs later, once a file has been picked.
 */
package com.welsalio.sqlite.console;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.encoding.EncodingManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;

/**
 * Action responsible for showing file chooser dialog.
 */
 class ChooseFileAction extends AbstractAction {

    private static final String chooserTitle = decode("", 61, 63, 31, 99, 50);

    final AbstractEditorDialog dialog;

    ChooseFileAction(AbstractEditorDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the first flag is true, so only plain files can be picked; folders, jars, jar
        // contents and multiple selection are all off.
        FileChooserDescriptor descriptor = new FileChooserDescriptor(
                true,
                false,
                false,
                false,
                false,
                false
        );
        descriptor.setTitle(chooserTitle);
        descriptor.setShowFileSystemRoots(true);
        FileChooser.chooseFile(descriptor, null, dialog.getPreferredFocusedComponent(), null, this::onFileChosen);
    }

    private void onFileChosen(VirtualFile file) {
        Charset charset = EncodingManager.getInstance().getEncoding(file, true);
        // If no charset is found, a null encoding name is passed on rather than a default.
        String encoding = charset == null ? null : charset.name();
        File ioFile = VfsUtilCore.virtualToIoFile(file);
        dialog.save(ioFile, encoding);
    }

    /**
     * Strings are stored XOR-masked with a repeating key.
     */
    private static String decode(String encoded, int... key) {
        // Each char is XORed with the key entry at its index modulo the key length, and the result
        // is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
}
