/*
 * Enables renaming of SQLite table aliases in the editor, first trying an in-place rename and
 * falling back to the rename dialog. doRename builds a TableAliasInplaceRenamer through
 * createRenamer. If that renamer cannot run in place, showRenameDialog asks the element's
 * RenamePsiElementProcessor for the element to rename and for its dialog.
 */
package com.welsalio.sqlite.lang.refactoring;

import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.refactoring.rename.inplace.InplaceRefactoring;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenameHandler;
import com.intellij.refactoring.rename.inplace.VariableInplaceRenamer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TableAliasInplaceRenameHandler extends VariableInplaceRenameHandler {

	/**
	 * The handler applies only to table aliases, so other elements keep the platform's own rename
	 * handlers.
	 */
	protected boolean isAvailable(PsiElement element, Editor editor, PsiFile file) {
		if (element instanceof SqliteTableAlias)
			return true;

		return false;
	}

	@Nullable
    public InplaceRefactoring doRename(@NotNull final PsiElement element, Editor editor, DataContext dataContext) {
        VariableInplaceRenamer renamer = createRenamer(element, editor);
		// Short-circuiting keeps a null renamer from being dereferenced, and that case also takes
		// the dialog route.
		final boolean enabledInplace = renamer != null && renamer.performInplaceRename();
		if (!enabledInplace) {
			// With name passed as null, showRenameDialog always calls dialog.show() from this path
			// rather than renaming directly.
			showRenameDialog(element, element.getProject(), null, editor, null);
		}
        // The renamer is returned even when the in-place rename was not performed.
        return renamer;
    }

	@Nullable
	protected VariableInplaceRenamer createRenamer(@NotNull PsiElement elementToRename, Editor editor) {
		// Precondition: the element must be a PsiNamedElement, since the cast throws
		// ClassCastException otherwise; a SqliteTableAlias passes isAvailable but must satisfy
		// this too.
		return new TableAliasInplaceRenamer((PsiNamedElement) elementToRename, editor);
	}

	private void showRenameDialog(@NotNull final PsiElement element, @NotNull Project project,
								  @Nullable PsiElement nameSuggestionContext,
								  @Nullable Editor editor, @Nullable String name) {
		RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(element);
		PsiElement substituted = processor.substituteElementToRename(element, editor);
		// A processor may veto the rename by substituting null, in which case no dialog opens.
		if (substituted == null) {
			return;
		}
		final RenameDialog dialog = processor.createRenameDialog(project, substituted, nameSuggestionContext, editor);
		if (name != null) {
			try {
				dialog.performRename(name);
			} finally {
				// Closing in finally disposes the dialog even if performRename throws, because the
				// dialog is never shown on this branch.
				dialog.close(DialogWrapper.CANCEL_EXIT_CODE);
			}
		} else {
			dialog.show();
		}
	}
}
