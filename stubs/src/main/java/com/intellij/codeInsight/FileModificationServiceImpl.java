// Stand-in for the IDE's FileModificationService: an element or file may be changed when its file is writable (this
// host has no version control to check files out).
package com.intellij.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileModificationServiceImpl extends FileModificationService {

    @Override
    public boolean preparePsiElementsForWrite(@NotNull Collection<? extends PsiElement> elements) {
        for (PsiElement element : elements) {
            if (element != null && !prepareFileForWrite(element.getContainingFile())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean prepareFileForWrite(@Nullable PsiFile psiFile) {
        final VirtualFile file = psiFile == null ? null : psiFile.getOriginalFile().getVirtualFile();
        return file == null || !psiFile.isPhysical() || file.isWritable();
    }

    @Override
    public boolean prepareVirtualFilesForWrite(@NotNull Project project, @NotNull Collection<VirtualFile> files) {
        for (VirtualFile file : files) {
            if (!file.isWritable()) {
                return false;
            }
        }
        return true;
    }
}
