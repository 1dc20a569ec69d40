/*
 * Wraps a parse tree node as a PSI element with two optional parts, a delete-from child and an
 * update-where child. Each part is found among the node's children on every call rather than
 * cached. A SqliteVisitor is sent to visitDeleteStmt, and other visitors go to the base class.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDeleteFrom;
import com.welsalio.sqlite.lang.psi.SqliteDeleteStmt;
import com.welsalio.sqlite.lang.psi.SqliteUpdateWhere;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteDeleteStmtImpl extends ASTWrapperPsiElement implements SqliteDeleteStmt {

  public SqliteDeleteStmtImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitDeleteStmt(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteDeleteFrom getDeleteFrom() {
    return findChildByClass(SqliteDeleteFrom.class);
  }

  @Override
  @Nullable
  public SqliteUpdateWhere getUpdateWhere() {
    // The two getters search independently, so either may return null while the other does not.
    return findChildByClass(SqliteUpdateWhere.class);
  }

}
