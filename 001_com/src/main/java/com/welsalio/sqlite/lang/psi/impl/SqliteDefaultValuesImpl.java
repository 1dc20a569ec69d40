/*
 * Wraps a parse tree node as a PSI element whose only behaviour is visitor dispatch, with no child
 * accessors.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDefaultValues;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteDefaultValuesImpl extends ASTWrapperPsiElement implements SqliteDefaultValues {

  public SqliteDefaultValuesImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitDefaultValues(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A SqliteVisitor gets the typed visitDefaultValues callback, and any other visitor falls back
    // to the base class's generic element handling.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
    else super.accept(visitor);
  }

}
