/*
 * PSI element for HAVING, exposing a single expression that may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteHavingClause extends PsiElement {

    @Nullable
    SqliteExprDef getExprDef();
}
