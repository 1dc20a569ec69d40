// Stand-in for the IDE's VariableInplaceRenamer: the in-place rename of a named element in an editor.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public class VariableInplaceRenamer extends InplaceRefactoring {
    public VariableInplaceRenamer(@NotNull PsiNamedElement elementToRename, Editor editor) {
        super(editor, elementToRename, elementToRename.getProject());
    }
}
