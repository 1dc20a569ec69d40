/*
 * Wraps one syntax-tree node as a statement-recover PSI element and routes visitors to it. The
 * element holds no state beyond the wrapped node. Its only behaviour is the double dispatch in
 * accept.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteStatementRecover;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteStatementRecoverImpl extends ASTWrapperPsiElement implements SqliteStatementRecover {

  public SqliteStatementRecoverImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // A SqliteVisitor gets the typed visitStatementRecover callback; any other visitor falls back
    // to the generic PSI element handling.
    if (visitor instanceof SqliteVisitor) ((SqliteVisitor)visitor).visitStatementRecover(this);
    else super.accept(visitor);
  }
}
