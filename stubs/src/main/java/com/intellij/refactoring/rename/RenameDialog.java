// Stand-in for the IDE's RenameDialog: asks the new name of an element and renames it with its references; a
// failure is logged.
package com.intellij.refactoring.rename;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameDialog extends DialogWrapper {
    @NotNull
    private final Project project;
    @NotNull
    private final PsiElement psiElement;
    @NotNull
    private final JTextField nameField;

    public RenameDialog(@NotNull Project project, @NotNull PsiElement psiElement,
                        @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
        // nameSuggestionContext and editor are ignored here; the IDE uses them to offer suggested
        // names.
        super(project, true);
        this.project = project;
        this.psiElement = psiElement;
        final String name = psiElement instanceof PsiNamedElement ? ((PsiNamedElement) psiElement).getName() : null;
        this.nameField = new JTextField(StringUtil.notNullize(name), 30);
        init();
    }

    @NotNull
    public Project getProject() {
        return project;
    }

    @NotNull
    public PsiElement getPsiElement() {
        return psiElement;
    }

    @Override
    protected JComponent createCenterPanel() {
        return nameField;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return nameField;
    }

    @Override
    protected void doOKAction() {
        // The name is not checked here; the IDE rejects an invalid identifier and keeps the dialog
        // open.
        performRename(nameField.getText().trim());
        super.doOKAction();
    }

    /** Renames the element and the references to it. */
    public void performRename(@NotNull final String newName) {
        final Collection<PsiReference> references =
                RenamePsiElementProcessor.forElement(psiElement).findReferences(psiElement);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            try {
                for (PsiReference reference : references) {
                    reference.handleElementRename(newName);
                }
                if (psiElement instanceof PsiNamedElement) {
                    ((PsiNamedElement) psiElement).setName(newName);
                }
            } catch (RuntimeException e) {
                // the core's command processor drops a command's failure; the IDE logs it
                Logger.getInstance(RenameDialog.class).error(e);
            }
        });
    }
}
