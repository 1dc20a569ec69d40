/*
 * Wraps a parse tree node as a PSI element that holds an expression child, reached through
 * getExprDef; SqliteVisitor calls are routed to visitElseExprDef.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteElseExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteElseExprDefImpl extends ASTWrapperPsiElement implements SqliteElseExprDef {

  public SqliteElseExprDefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitElseExprDef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteExprDef getExprDef() {
    // Looks only among direct children and returns the first match, or null if none is present, so
    // callers must check for null.
    return findChildByClass(SqliteExprDef.class);
  }

}
