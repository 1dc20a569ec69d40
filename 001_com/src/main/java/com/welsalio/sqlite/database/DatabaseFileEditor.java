/*
 * Provides a placeholder editor for database files: it shows an empty label and, once selected,
 * schedules itself to close and passes the file to a DatabaseEditorCleaner. selectNotify queues
 * closeEditor on the application's event queue, so closing happens after the selection
 * notification has returned rather than during it. The editor holds no state of its own: getState
 * returns one shared instance, and setState and the listener methods do nothing.
 */
package com.welsalio.sqlite.database;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.PossiblyDumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link FileEditor} for a database {@link VirtualFile}.
 * <p/>
 * When selected, the editor closes itself and passes the file to a {@link DatabaseEditorCleaner}.
 * <p/>
 */
public class DatabaseFileEditor extends UserDataHolderBase implements FileEditor, PossiblyDumbAware {

    @NotNull
    private final Project project;

    @NotNull
    private final VirtualFile file;

    @NotNull
    private final DatabaseEditorCleaner cleaner;

    @NotNull
    private final JLabel label;

    /** Editor name, stored XOR-encoded. */
    private static final String NAME = decode("");

    public DatabaseFileEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        this.project = project;
        this.file = file;
        this.label = new JLabel();
        // Each editor creates its own cleaner, which is used only from closeEditor.
        this.cleaner = new DatabaseEditorCleaner();
    }

    @NotNull
    public JComponent getComponent() {
        return label;
    }

    @Nullable
    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    @NotNull
    public FileEditorState getState(@NotNull final FileEditorStateLevel level) {
        // The same shared state is returned for every level, so restoring editor state carries no
        // information.
        return DatabaseFileEditorState.getInstance();
    }

    public void setState(@NotNull final FileEditorState state) {
    }

    public boolean isModified() {
        return false;
    }

    @NotNull
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isValid() {
        // Validity follows the file, so the editor becomes invalid once the underlying file is
        // deleted or otherwise invalidated.
        return file.isValid();
    }

    public void selectNotify() {
        // Deferring with invokeLater avoids closing the file from inside the editor manager's own
        // selection callback.
        ApplicationManager.getApplication().invokeLater(this::closeEditor);
    }

    public void deselectNotify() {
    }

    public void addPropertyChangeListener(@NotNull final PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(@NotNull final PropertyChangeListener listener) {
    }

    @Nullable
    public BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    @Nullable
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDumbAware() {
        // Returning true lets this editor open while indexes are being built.
        return true;
    }

    /**
     * Closes this editor's file if it is still open and hands the file over to the cleaner.
     */
    private void closeEditor() {
        final FileEditorManager fileEditorManager = FileEditorManager.getInstance(this.project);
        // The guard makes a later queued call harmless: if the file was already closed, the
        // cleaner is not run again.
        if (fileEditorManager.isFileOpen(file)) {
            fileEditorManager.closeFile(this.file);
            this.cleaner.clean(this.file, this.project);
        }
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The index modulo five picks the key, so character 7 uses case 2 and is XORed with
            // 117.
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 57;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance for equal strings.
        return new String(chars).intern();
    }
}
