// Stand-in for the IDE's InplaceRefactoring: renames an element by editing its name in the editor; the references
// in the local scope follow each edit, until an edit elsewhere or the editor losing the focus ends the session.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InplaceRefactoring {
    protected final Project myProject;
    protected final Editor myEditor;
    protected PsiNamedElement myElementToRename;

    protected InplaceRefactoring(@NotNull Editor editor, @NotNull PsiNamedElement elementToRename,
                                 @NotNull Project project) {
        myEditor = editor;
        myElementToRename = elementToRename;
        myProject = project;
    }

    /** Starts the session; false when the element has no local scope or no name in the editor's document. */
    public boolean performInplaceRename() {
        final PsiElement scope = checkLocalScope();
        if (scope == null) {
            return false;
        }
        final PsiElement nameElement = myElementToRename instanceof PsiNameIdentifierOwner
                ? ((PsiNameIdentifierOwner) myElementToRename).getNameIdentifier()
                : myElementToRename;
        final Document document = myEditor.getDocument();
        if (nameElement == null
                || PsiDocumentManager.getInstance(myProject).getPsiFile(document) != nameElement.getContainingFile()) {
            return false;
        }
        // Nothing is highlighted here; the IDE marks the name and its references while the session
        // lasts.
        final RangeMarker name = createMarker(document, nameElement.getTextRange());
        final List<RangeMarker> references = new ArrayList<>();
        for (PsiReference reference : RenamePsiElementProcessor.forElement(myElementToRename).findReferences(myElementToRename)) {
            final PsiElement element = reference.getElement();
            if (PsiTreeUtil.isAncestor(scope, element, false)) {
                references.add(createMarker(document,
                        reference.getRangeInElement().shiftRight(element.getTextRange().getStartOffset())));
            }
        }
        new Session(document, name, references).start();
        myEditor.getCaretModel().moveToOffset(name.getEndOffset());
        return true;
    }

    /** The element that holds all uses of the renamed element, or null when its uses are not local. */
    @Nullable
    protected PsiElement checkLocalScope() {
        final SearchScope scope = myElementToRename.getUseScope();
        if (scope instanceof LocalSearchScope) {
            final PsiElement[] elements = ((LocalSearchScope) scope).getScope();
            return elements.length == 0 ? null : PsiTreeUtil.findCommonParent(elements);
        }
        return null;
    }

    @NotNull
    private static RangeMarker createMarker(@NotNull Document document, @NotNull TextRange range) {
        final RangeMarker marker = document.createRangeMarker(range);
        marker.setGreedyToLeft(true);
        marker.setGreedyToRight(true);
        return marker;
    }

    private class Session extends DocumentAdapter {
        @NotNull
        private final Document document;
        @NotNull
        private final RangeMarker name;
        @NotNull
        private final List<RangeMarker> references;
        @NotNull
        private final FocusAdapter focusListener = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                finish();
            }
        };
        private boolean copying;

        Session(@NotNull Document document, @NotNull RangeMarker name, @NotNull List<RangeMarker> references) {
            this.document = document;
            this.name = name;
            this.references = references;
        }

        void start() {
            document.addDocumentListener(this);
            myEditor.getContentComponent().addFocusListener(focusListener);
        }

        @Override
        public void documentChanged(DocumentEvent e) {
            if (copying) {
                return;
            }
            if (!name.isValid() || e.getOffset() < name.getStartOffset()
                    || e.getOffset() + e.getOldLength() > name.getEndOffset()) {
                finish();
                return;
            }
            // the document may not be changed while it tells of a change
            ApplicationManager.getApplication().invokeLater(this::copyName);
        }

        private void copyName() {
            if (!name.isValid()) {
                return;
            }
            final String text = document.getText(TextRange.create(name.getStartOffset(), name.getEndOffset()));
            final Runnable change = () -> {
                for (RangeMarker reference : references) {
                    if (reference.isValid()) {
                        document.replaceString(reference.getStartOffset(), reference.getEndOffset(), text);
                    }
                }
            };
            copying = true;
            try {
                CommandProcessor.getInstance().executeCommand(myProject,
                        () -> ApplicationManager.getApplication().runWriteAction(change), null, null);
            } finally {
                copying = false;
            }
        }

        /**
         * Ending keeps every edit already copied; the IDE's in-place rename can be cancelled with
         * Escape, which restores the old name, and this session has no such step.
         */
        private void finish() {
            document.removeDocumentListener(this);
            myEditor.getContentComponent().removeFocusListener(focusListener);
            name.dispose();
            for (RangeMarker reference : references) {
                reference.dispose();
            }
            PsiDocumentManager.getInstance(myProject).commitDocument(document);
        }
    }
}
