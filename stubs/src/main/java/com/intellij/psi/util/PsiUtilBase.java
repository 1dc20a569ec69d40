// Stand-in for the IDE's PsiUtilBase: finds the editor that shows an element's file.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtilBase extends PsiUtilCore {
    /** The text editor selected for the element's file, or null when the file is not open in one. */
    @Nullable
    public static Editor findEditor(@NotNull PsiElement element) {
        final PsiFile file = element.getContainingFile();
        final VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
        if (virtualFile == null) {
            return null;
        }
        final FileEditor fileEditor = FileEditorManager.getInstance(element.getProject()).getSelectedEditor(virtualFile);
        return fileEditor instanceof TextEditor ? ((TextEditor) fileEditor).getEditor() : null;
    }
}
