/*
 * Rename processor claiming SqliteTableAlias elements and handing them a TableAliasRenameDialog,
 * while other elements get the platform's default dialog.
 */
package com.welsalio.sqlite.lang.refactoring;

import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import org.jetbrains.annotations.NotNull;

public class TableAliasRenamePsiElementProcessor extends RenamePsiElementProcessor {

	/**
	 * Claiming only aliases means that RenamePsiElementProcessor.forElement picks this processor
	 * for them, and this is where the rename handler obtains its dialog.
	 */
	public boolean canProcessElement(@NotNull PsiElement element) {
		return element instanceof SqliteTableAlias;
	}

	@Override
	public RenameDialog createRenameDialog(Project project, PsiElement element,
	                                       PsiElement nameSuggestionContext, Editor editor) {
		if (element instanceof SqliteTableAlias) {
			return new TableAliasRenameDialog((SqliteTableAlias) element, editor);
		}
		// Any other element gets the default dialog from the base processor.
		return super.createRenameDialog(project, element, nameSuggestionContext, editor);
	}
}
