/*
 * PSI node for a cast with an optional operand expression and target type name, each null when
 * missing.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteCastExprDef extends PsiElement {

    @Nullable
    SqliteTypeName getTypeName();

    @Nullable
    SqliteUnaryExprDef getUnaryExprDef();
}
