// Stand-in for the IDE's text file editor: an Editor over the file's document, coloured as its file type says.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
    @NotNull
    private final VirtualFile file;
    @NotNull
    private final Editor editor;
    @NotNull
    private final JPanel component = new JPanel(new BorderLayout());
    @NotNull
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public TextEditorImpl(@NotNull Project project, @NotNull VirtualFile file, @NotNull Document document) {
        this.file = file;
        this.editor = EditorFactory.getInstance().createEditor(document, project, file.getFileType(), false);
        component.add(editor.getComponent(), BorderLayout.CENTER);
    }

    @NotNull
    @Override
    public Editor getEditor() {
        return editor;
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return component;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return editor.getContentComponent();
    }

    @NotNull
    @Override
    public String getName() {
        return "Text";
    }

    @NotNull
    @Override
    public FileEditorState getState(@NotNull FileEditorStateLevel level) {
        // Only the caret offset is kept, whatever the level; the IDE's text editor state also
        // holds selection and scrolling.
        return new CaretState(editor.getCaretModel().getOffset());
    }

    @Override
    public void setState(@NotNull FileEditorState state) {
        if (state instanceof CaretState) {
            editor.getCaretModel().moveToOffset(((CaretState) state).offset);
        }
    }

    @Override
    public boolean isModified() {
        return FileDocumentManager.getInstance().isDocumentUnsaved(editor.getDocument());
    }

    @Override
    public boolean isValid() {
        return file.isValid();
    }

    @Override
    public void selectNotify() {
    }

    @Override
    public void deselectNotify() {
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
        // No property change is ever fired, whereas the IDE's text editor reports changes of its
        // modified and valid state.
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Nullable
    @Override
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        // The IDE's text editor gives the caret's position here instead of null.
        return null;
    }

    @Override
    public void dispose() {
        EditorFactory.getInstance().releaseEditor(editor);
    }

    private static class CaretState implements FileEditorState {
        final int offset;

        CaretState(int offset) {
            this.offset = offset;
        }
    }
}
