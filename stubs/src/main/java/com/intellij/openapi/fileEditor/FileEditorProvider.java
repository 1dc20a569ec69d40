// Stand-in for the IDE's FileEditorProvider: makes the editors of the files it accepts; registered as extensions.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public interface FileEditorProvider {
    ExtensionPointName<FileEditorProvider> EP_FILE_EDITOR_PROVIDER = ExtensionPointName.create("com.intellij.fileEditorProvider");

    boolean accept(@NotNull Project project, @NotNull VirtualFile file);

    @NotNull
    FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file);

    void disposeEditor(@NotNull FileEditor editor);

    @NotNull
    FileEditorState readState(@NotNull Element sourceElement, @NotNull Project project, @NotNull VirtualFile file);

    void writeState(@NotNull FileEditorState state, @NotNull Project project, @NotNull Element targetElement);

    @NotNull
    String getEditorTypeId();

    @NotNull
    FileEditorPolicy getPolicy();
}
