/*
 * PSI node for a negated expression whose unary operand is declared non-null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteNegExprDef extends PsiElement {

    @NotNull
    public SqliteUnaryExprDef getUnaryExprDef();
}
