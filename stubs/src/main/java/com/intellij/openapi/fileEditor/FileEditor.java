// Stand-in for the IDE's FileEditor: one editor of an opened file, with its component, state and user data.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileEditor extends UserDataHolder, Disposable {
    @NotNull
    JComponent getComponent();

    @Nullable
    JComponent getPreferredFocusedComponent();

    @NotNull
    String getName();

    @NotNull
    FileEditorState getState(@NotNull FileEditorStateLevel level);

    void setState(@NotNull FileEditorState state);

    boolean isModified();

    boolean isValid();

    void selectNotify();

    void deselectNotify();

    void addPropertyChangeListener(@NotNull PropertyChangeListener listener);

    void removePropertyChangeListener(@NotNull PropertyChangeListener listener);

    @Nullable
    BackgroundEditorHighlighter getBackgroundHighlighter();

    @Nullable
    FileEditorLocation getCurrentLocation();

    @Nullable
    default StructureViewBuilder getStructureViewBuilder() {
        return null;
    }
}
