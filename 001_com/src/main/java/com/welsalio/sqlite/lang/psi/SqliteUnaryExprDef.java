/*
 * Read-only PSI view of a unary expression node; each getter returns one kind of child
 * subexpression, or null when absent.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteUnaryExprDef extends PsiElement {

  @Nullable
  SqliteBetweenExprDef getBetweenExprDef();

  @Nullable
  SqliteExprDef getExprDef();

  @Nullable
  SqliteExprValDef getExprValDef();

  @Nullable
  SqliteInExprDef getInExprDef();

  @Nullable
  SqliteNegExprDef getNegExprDef();

}
