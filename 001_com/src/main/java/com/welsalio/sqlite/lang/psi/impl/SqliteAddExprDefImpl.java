/*
 * Implements the add-expression PSI node on top of its AST node, routing visitors to the language
 * callback and collecting its SqliteMultiExprDef children.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteAddExprDef;
import com.welsalio.sqlite.lang.psi.SqliteMultiExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteAddExprDefImpl extends ASTWrapperPsiElement implements SqliteAddExprDef {

  public SqliteAddExprDefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitAddExprDef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only SqliteVisitor instances reach visitAddExprDef; any other visitor falls back to the
    // generic ASTWrapperPsiElement handling.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
    else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<SqliteMultiExprDef> getMultiExprDefList() {
    // Collects direct children of that type in document order, giving an empty list when there are
    // none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteMultiExprDef.class);
  }
}
