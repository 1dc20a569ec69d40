/*
 * In-place renamer for table aliases that sets the rename's local scope to the PSI file of the
 * edited document.
 */
package com.welsalio.sqlite.lang.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;

import org.jetbrains.annotations.Nullable;

public class TableAliasInplaceRenamer extends VariableInplaceRenamer {

	public TableAliasInplaceRenamer(PsiNamedElement elementToRename, Editor editor) {
		super(elementToRename, editor);
	}

	@Override
	@Nullable
    protected PsiElement checkLocalScope() {
		// Aliases are searched across the whole file shown in the editor; the inherited scope is
		// used only when the document has no PSI file.
		final PsiFile psiFile = PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument());
		return psiFile != null ? psiFile : super.checkLocalScope();
    }
}
