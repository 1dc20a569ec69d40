/*
 * Wraps a parse tree node as a PSI element, sends SqliteVisitor calls to visitDeleteFrom and
 * exposes its qualified table name child, which is looked up in the tree on each call rather than
 * stored.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDeleteFrom;
import com.welsalio.sqlite.lang.psi.SqliteQualifiedTableName;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteDeleteFromImpl extends ASTWrapperPsiElement implements SqliteDeleteFrom {

  public SqliteDeleteFromImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitDeleteFrom(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Other visitors take the base class path, so they see this node as a plain element.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteQualifiedTableName getQualifiedTableName() {
    // Returns the first direct child of that type, or null when the tree holds none.
    return findChildByClass(SqliteQualifiedTableName.class);
  }

}
