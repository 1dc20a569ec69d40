/*
 * PSI wrapper node whose single SqliteTablesOrSubQueries child is declared non-null, so callers
 * need no null check.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteInnerTablesOrSubQueries extends PsiElement {

    @NotNull
    public SqliteTablesOrSubQueries getTablesOrSubQueries();
}
