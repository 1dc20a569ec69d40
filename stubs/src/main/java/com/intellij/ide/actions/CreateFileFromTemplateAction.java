// Stand-in for the IDE's CreateFileFromTemplateAction: creates a file in a directory from a file template's text.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.JavaDirectoryService;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiPackage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CreateFileFromTemplateAction extends AnAction {
    /**
     * Puts the name and the package of the directory in place of ${NAME} and ${PACKAGE_NAME} in the template's text
     * and adds a file named name.extension with that text to the directory.
     */
    @Nullable
    public static PsiFile createFileFromTemplate(@NotNull String name, @NotNull FileTemplate template,
                                                 @NotNull PsiDirectory dir, @Nullable String defaultTemplateProperty,
                                                 boolean openFile) {
        final PsiPackage psiPackage = JavaDirectoryService.getInstance().getPackage(dir);
        final String packageName = psiPackage == null ? "" : psiPackage.getQualifiedName();
        final String text = template.getText()
                .replace("${NAME}", name)
                .replace("${PACKAGE_NAME}", packageName);
        final PsiFile file = PsiFileFactory.getInstance(dir.getProject())
                .createFileFromText(name + "." + template.getExtension(), text);
        final PsiElement added = dir.add(file);
        if (!(added instanceof PsiFile)) {
            return null;
        }
        final PsiFile createdFile = (PsiFile) added;
        if (openFile && createdFile.getVirtualFile() != null) {
            FileEditorManager.getInstance(dir.getProject()).openFile(createdFile.getVirtualFile(), true);
        }
        return createdFile;
    }
}
