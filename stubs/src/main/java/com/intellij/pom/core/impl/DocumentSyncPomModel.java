// Stand-in for the IDE's project PomModel: the core's PomModelImpl with its tree aspect, which hands each change of a
// file's PSI to the core's PSI-to-document synchronizer as a change of the file's whole text (the IDE turns PSI changes
// into document changes; the core alone does not).
package com.intellij.pom.core.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.pom.PomModelAspect;
import com.intellij.pom.event.PomModelEvent;
import com.intellij.pom.event.PomModelListener;
import com.intellij.pom.tree.TreeAspect;
import com.intellij.pom.tree.events.TreeChangeEvent;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentManagerBase;

import org.jetbrains.annotations.NotNull;

public class DocumentSyncPomModel extends PomModelImpl {
    @NotNull
    private final TreeAspect treeAspect;

    public DocumentSyncPomModel(@NotNull Project project) {
        super(project);
        treeAspect = new TreeAspect(this);
        addModelListener(new DocumentWriter(project));
    }

    @NotNull
    public TreeAspect getTreeAspect() {
        return treeAspect;
    }

    private final class DocumentWriter implements PomModelListener {
        @NotNull
        private final Project project;

        DocumentWriter(@NotNull Project project) {
            this.project = project;
        }

        @Override
        public boolean isAspectChangeInteresting(PomModelAspect aspect) {
            return aspect == treeAspect;
        }

        @Override
        public void modelChanged(PomModelEvent event) {
            final TreeChangeEvent change = (TreeChangeEvent) event.getChangeSet(treeAspect);
            final PsiElement root = change == null ? null : change.getRootElement().getPsi();
            final PsiFile file = root == null ? null : root.getContainingFile();
            if (file == null || !file.isPhysical()) {
                return;
            }
            final PsiDocumentManagerBase documentManager = (PsiDocumentManagerBase) PsiDocumentManager.getInstance(project);
            final Document document = documentManager.getCachedDocument(file);
            if (document == null) {
                return;
            }
            final String text = file.getText();
            if (!document.getText().equals(text)) {
                documentManager.getSynchronizer().replaceString(document, 0, document.getTextLength(), text);
            }
        }
    }
}
