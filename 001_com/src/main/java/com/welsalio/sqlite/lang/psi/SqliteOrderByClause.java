/*
 * PSI node for an ORDER BY clause, wrapping a nullable ordering-terms child.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteOrderByClause extends PsiElement {

    @Nullable
    public SqliteOrderingTerms getOrderingTerms();
}
