// Stand-in for the IDE's FileDocumentManager: the core's document manager, which also keeps each file's document for
// getCachedDocument and writes a document to its file as it changes (the IDE saves a little later, on its own).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileDocumentManagerImpl extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("FileDocumentManagerImpl.document");

    public FileDocumentManagerImpl() {
        super(DocumentImpl::new, DOCUMENT);
    }

    @Nullable
    @Override
    public synchronized Document getDocument(@NotNull VirtualFile file) {
        final Document document = super.getDocument(file);
        if (document != null && file.getUserData(DOCUMENT) != document) {
            file.putUserData(DOCUMENT, document);
            document.addDocumentListener(new DocumentAdapter() {
                @Override
                public void documentChanged(DocumentEvent e) {
                    saveDocument(document);
                }
            });
        }
        return document;
    }

    @Override
    public void saveDocument(@NotNull Document document) {
        final VirtualFile file = getFile(document);
        if (file == null || !file.isValid() || !file.isWritable()) {
            return;
        }
        try {
            file.setBinaryContent(document.getText().getBytes(file.getCharset()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void saveDocumentAsIs(@NotNull Document document) {
        saveDocument(document);
    }
}
