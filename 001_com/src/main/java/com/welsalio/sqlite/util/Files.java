/*
 * Finds the virtual file an editor shows by resolving its document to a PSI file through the
 * project's PsiDocumentManager.
 */
package com.welsalio.sqlite.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Files {

    @Nullable
    public static VirtualFile getFile(@NotNull final Editor editor) {
        final Project project = editor.getProject();
        // Without a project there is no document manager to ask, so callers get null, as they do
        // when no PSI file exists.
        if (project == null) {
            return null;
        }

        final PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        if (psiFile == null) {
            return null;
        }

        return psiFile.getVirtualFile();
    }

    private Files() {
    }

}
