// Plain implementation of the FindManager stand-in: walks the files of the scope (the elements of a local scope, or
// the project's files that a global scope holds), keeps the references that resolve to the element and lists them
// in a window (or the log where there is no display).
package com.intellij.find;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public class FindManagerImpl extends FindManager {
    @NotNull private final Project project;

    public FindManagerImpl(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public void findUsagesInScope(@NotNull PsiElement element, @NotNull SearchScope searchScope) {
        final List<PsiElement> roots = new ArrayList<>();
        if (searchScope instanceof LocalSearchScope) {
            for (PsiElement root : ((LocalSearchScope) searchScope).getScope()) {
                roots.add(root);
            }
        } else if (searchScope instanceof GlobalSearchScope && project.getBaseDir() != null) {
            final PsiManager psiManager = PsiManager.getInstance(project);
            VfsUtilCore.iterateChildrenRecursively(project.getBaseDir(), null, file -> {
                if (!file.isDirectory() && ((GlobalSearchScope) searchScope).contains(file)) {
                    final PsiFile psiFile = psiManager.findFile(file);
                    if (psiFile != null) {
                        roots.add(psiFile);
                    }
                }
                return true;
            });
        }
        final List<String> usages = new ArrayList<>();
        for (PsiReference reference :
                RenamePsiElementProcessor.collectReferences(roots.toArray(PsiElement.EMPTY_ARRAY), element)) {
            usages.add(describe(reference.getElement()));
        }
        show(element, usages);
    }

    @NotNull
    private static String describe(@NotNull PsiElement usage) {
        final PsiFile file = usage.getContainingFile();
        final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        final Document document = file == null ? null : PsiDocumentManager.getInstance(usage.getProject()).getDocument(file);
        final String line = document == null ? "" : ":" + (document.getLineNumber(usage.getTextOffset()) + 1);
        final String where = virtualFile != null ? virtualFile.getPresentableUrl() : file != null ? file.getName() : "";
        return where + line + ": " + usage.getText();
    }

    private static void show(@NotNull PsiElement element, @NotNull List<String> usages) {
        // Usages go to a plain dialog, or to the log when headless, instead of the IDE's usage
        // view in the Find tool window.
        if (GraphicsEnvironment.isHeadless()) {
            Logger.getInstance(FindManagerImpl.class).info(usages.size() + " usages: " + String.join("; ", usages));
            return;
        }
        final JDialog window = new JDialog();
        window.setTitle(usages.size() + " usages");
        window.getContentPane().add(new JScrollPane(new JList<>(usages.toArray(new String[0]))));
        window.setSize(500, 300);
        window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        window.setVisible(true);
    }
}
