// Stand-in for the IDE's EditorFactory: makes documents and editors over them, and releases the editors.
package com.intellij.openapi.editor;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EditorFactory {
    public static EditorFactory getInstance() {
        return ServiceManager.getService(EditorFactory.class);
    }

    @NotNull
    public abstract Document createDocument(@NotNull CharSequence text);

    @NotNull
    public abstract Editor createEditor(@NotNull Document document);

    @NotNull
    public abstract Editor createEditor(@NotNull Document document, @Nullable Project project);

    /** An editor (or viewer) that colours the text as the file type's syntax highlighter says. */
    @NotNull
    public abstract Editor createEditor(@NotNull Document document, @Nullable Project project,
                                        @NotNull FileType fileType, boolean isViewer);

    @NotNull
    public abstract Editor createViewer(@NotNull Document document);

    public abstract void releaseEditor(@NotNull Editor editor);
}
