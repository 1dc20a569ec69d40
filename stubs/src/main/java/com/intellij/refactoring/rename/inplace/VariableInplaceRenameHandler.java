// Stand-in for the IDE's VariableInplaceRenameHandler: renames an element in place when it can.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.LocalSearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VariableInplaceRenameHandler {
    /** Whether the element can be renamed in place: a named element used in a local scope only. */
    protected boolean isAvailable(PsiElement element, Editor editor, PsiFile file) {
        return element instanceof PsiNamedElement && element.getUseScope() instanceof LocalSearchScope;
    }

    /** Starts the in-place rename; null when it could not start. */
    @Nullable
    public InplaceRefactoring doRename(@NotNull PsiElement elementToRename, Editor editor, DataContext dataContext) {
        final VariableInplaceRenamer renamer = createRenamer(elementToRename, editor);
        return renamer != null && renamer.performInplaceRename() ? renamer : null;
    }

    @Nullable
    protected VariableInplaceRenamer createRenamer(@NotNull PsiElement elementToRename, Editor editor) {
        return new VariableInplaceRenamer((PsiNamedElement) elementToRename, editor);
    }
}
