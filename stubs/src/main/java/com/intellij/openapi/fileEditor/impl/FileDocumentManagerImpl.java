// Stand-in for the IDE's FileDocumentManager: the core's document manager, which also keeps each file's document for
// getCachedDocument and writes a document to its file as it changes (the IDE saves a little later, on its own; neither
// saves a light file's document). The changes of the files' documents also go to the listeners added for all of them
// (as the IDE's document event multicaster sends them to each project's PSI document manager).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.mock.MockFileDocumentManagerImpl;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileDocumentManagerImpl extends MockFileDocumentManagerImpl {
    private static final Key<Document> DOCUMENT = Key.create("FileDocumentManagerImpl.document");
    private final List<DocumentListener> fileDocumentListeners = new CopyOnWriteArrayList<>();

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
                public void beforeDocumentChange(DocumentEvent e) {
                    for (DocumentListener listener : fileDocumentListeners) {
                        listener.beforeDocumentChange(e);
                    }
                }

                @Override
                public void documentChanged(DocumentEvent e) {
                    for (DocumentListener listener : fileDocumentListeners) {
                        listener.documentChanged(e);
                    }
                    saveDocument(document);
                }
            });
        }
        return document;
    }

    /** Tells the listener of the changes of every file's document, until the parent is disposed. */
    public void addFileDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parent) {
        fileDocumentListeners.add(listener);
        Disposer.register(parent, () -> fileDocumentListeners.remove(listener));
    }

    @Override
    public void saveDocument(@NotNull Document document) {
        final VirtualFile file = getFile(document);
        if (file == null || file instanceof LightVirtualFile || !file.isValid() || !file.isWritable()) {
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
