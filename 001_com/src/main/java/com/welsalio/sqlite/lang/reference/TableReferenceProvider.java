/*
 * Reference provider that returns, for any element, a one-element array holding a new
 * TableReference over that element.
 */
package com.welsalio.sqlite.lang.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;

/**
 * Provides references to database tables
 */
class TableReferenceProvider extends PsiReferenceProvider {
    final DatabaseElementReferenceContributor contributor;

    /**
     * Keeps the contributor that created this provider.
     */
    TableReferenceProvider(DatabaseElementReferenceContributor defer) {
        super();
        contributor = defer;
    }

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        // The element is not inspected and the processing context is ignored; a new reference is
        // built on every call.
        PsiReference[] ret = new PsiReference[]{new TableReference(element)};
        return ret;
    }
}
