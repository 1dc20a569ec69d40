/*
 * PSI element for a table reference whose name is a single ID token; reference behaviour comes
 * from SqliteElementRefMixin.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteElementRefMixin;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteTableRefImpl extends SqliteElementRefMixin implements SqliteTableRef {

  public SqliteTableRefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitTableRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Sqlite visitors get visitTableRef; any other visitor falls back to the superclass handling.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
    else super.accept(visitor);
  }


  @Override
  @NotNull
  public PsiElement getId() {
    // Uses the not-null lookup, so a node with no ID child fails here instead of returning null.
    return findNotNullChildByType(SqliteTypes.ID);
  }

}
