/*
 * PSI node for an IN expression whose values child may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteInExprDef extends PsiElement {

    @Nullable
    public SqliteInExprValues getInExprValues();
}
