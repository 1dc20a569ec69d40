/*
 * PSI node whose child may be a literal value or a variable expression, with null for an absent
 * kind.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteExprValDef extends PsiElement {
    @Nullable
    SqliteLiteralValue getLiteralValue();

    @Nullable
    SqliteVarExprDef getVarExprDef();
}
