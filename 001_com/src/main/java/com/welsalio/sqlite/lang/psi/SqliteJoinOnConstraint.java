/*
 * PSI node for an ON join condition; its expression child may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteJoinOnConstraint extends PsiElement {

    @Nullable
    public SqliteExprDef getExprDef();
}
