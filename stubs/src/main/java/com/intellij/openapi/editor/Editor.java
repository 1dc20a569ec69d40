// Stand-in for the IDE's Editor: a text component over a core Document, with the members this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declares only some of the IDE's Editor members; that interface also has getScrollingModel and
 * getMarkupModel.
 */
public interface Editor extends UserDataHolder {
    @NotNull
    Document getDocument();

    boolean isViewer();

    @NotNull
    JComponent getComponent();

    @NotNull
    JComponent getContentComponent();

    @NotNull
    CaretModel getCaretModel();

    @NotNull
    SelectionModel getSelectionModel();

    @NotNull
    EditorSettings getSettings();

    @NotNull
    EditorColorsScheme getColorsScheme();

    int getLineHeight();

    @Nullable
    Project getProject();

    void addEditorMouseListener(@NotNull EditorMouseListener listener);
}
