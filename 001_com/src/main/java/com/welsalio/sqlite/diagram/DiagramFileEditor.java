/*
 * Presents a diagram virtual file as an IDE editor whose visible component is a DiagramPanel. The
 * constructor casts the file, looks up the explorer node for the file's data source, and builds
 * the panel from that node and the file. Most editor callbacks are empty or return fixed values:
 * the editor never reports modifications and uses one shared state object. Disposing the editor
 * also disposes its virtual file and drops the panel reference.
 */
package com.welsalio.sqlite.diagram;

import com.welsalio.sqlite.config.view.explorer.DatabaseExplorer;
import com.welsalio.sqlite.config.view.explorer.model.DataSourceNode;
import com.welsalio.sqlite.diagram.ui.DiagramPanel;
import com.welsalio.sqlite.model.DataSource;
import com.welsalio.sqlite.vfs.DiagramVirtualFile;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.project.PossiblyDumbAware;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor for diagram virtual files.
 */
public class DiagramFileEditor extends UserDataHolderBase implements FileEditor, PossiblyDumbAware {

    private final @NotNull
    DiagramVirtualFile virtualFile;
    private DiagramPanel panel;

    public DiagramFileEditor(@NotNull VirtualFile file) {
        // Assertions run only when enabled; otherwise a file of another type fails at the cast
        // below with a ClassCastException.
        assert file instanceof DiagramVirtualFile;

        virtualFile = (DiagramVirtualFile) file;
        DataSource dataSource = virtualFile.getDataSource();

        // Stays null when the file has no data source, so the panel is then built without a root
        // node.
        DataSourceNode root = null;
        if (dataSource != null) {
            root = DatabaseExplorer.getInstance(dataSource.getProject()).findNodeFor(dataSource);
        }
        this.panel = new DiagramPanel(root, virtualFile);
    }

    public @NotNull
    JComponent createOutline() {
        return panel.createOutline();
    }

    @Override
    public @NotNull
    JComponent getComponent() {
        return panel;
    }

    public @Nullable
    JComponent getPreferredFocusedComponent() {
        // The null check covers calls made after dispose has cleared the panel.
        return panel == null ? null : panel.getPreferredFocusedComponent();
    }

    public @NotNull
    String getName() {
        return EDITOR_NAME;
    }

    public @NotNull
    FileEditorState getState(@NotNull FileEditorStateLevel level) {
        // Every level gets the same shared instance, and setState ignores its input, so no
        // per-editor state is saved or restored.
        return DiagramEditorState.getInstance();
    }

    public void setState(@NotNull FileEditorState state) {
    }

    public boolean isModified() {
        // Always false, so the IDE never treats this editor as holding unsaved changes.
        return false;
    }

    public boolean isValid() {
        return virtualFile.isValid();
    }

    public void selectNotify() {

    }

    public void deselectNotify() {

    }

    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    }

    public @Nullable
    BackgroundEditorHighlighter getBackgroundHighlighter() {
        return null;
    }

    public @Nullable
    FileEditorLocation getCurrentLocation() {
        return null;
    }

    public @Nullable
    StructureViewBuilder getStructureViewBuilder() {
        // A new builder is created on each call; none is cached.
        return new DiagramStructureViewBuilder();
    }

    @Override
    public void dispose() {
        // The editor owns its virtual file here: closing the editor disposes the file before the
        // panel reference is released.
        Disposer.dispose(virtualFile);
        panel = null;
    }

    @Override
    public boolean isDumbAware() {
        // Returning true keeps the editor usable while the IDE is indexing.
        return true;
    }

    /**
     * Assigned once in the static initializer below and returned by getName.
     */
    private static final String EDITOR_NAME;

    static {
        // The editor name is stored XOR-encoded with a five-value key cycle.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key depends only on index % 5; for example, index 7 gives 7 % 5 = 2 and uses key
            // 111.
            switch (index % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 59;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal names share a single String instance.
        EDITOR_NAME = new String(chars).intern();
    }
}
