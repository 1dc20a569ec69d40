/*
 * PSI node for a simple expression, offering CASE, CAST and unary forms through three getters that
 * each may return null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteSimpleExprDef extends PsiElement {

    @Nullable
    public SqliteCaseExprDef getCaseExprDef();

    @Nullable
    public SqliteCastExprDef getCastExprDef();

    @Nullable
    public SqliteUnaryExprDef getUnaryExprDef();
}
