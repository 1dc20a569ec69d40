/*
 * Abstract base for SQLite PSI elements that wrap a syntax tree node and act as name owners and
 * hosts for contributed references. Subclasses inherit reference lookup from registered
 * contributors.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.ContributedReferenceHost;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceService;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SqliteElementRefMixin extends ASTWrapperPsiElement 
                    implements PsiNameIdentifierOwner, ContributedReferenceHost {
    public SqliteElementRefMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
        return null;
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        // Asks the platform reference service for the references that registered contributors
        // supply for this element, so results depend on which contributors are installed.
        return PsiReferenceService.getService().getContributedReferences(this);
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        return null;
    }
}
