/*
 * Wraps a replace-into statement's AST node. It sends visitors to a language-specific callback and
 * finds each optional part by type among the element's direct children. Every getter searches
 * again on each call, and the class keeps no state beyond the wrapped node.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteDefaultValues;
import com.welsalio.sqlite.lang.psi.SqliteInsertColumnNames;
import com.welsalio.sqlite.lang.psi.SqliteInsertValues;
import com.welsalio.sqlite.lang.psi.SqliteReplaceIntoStmt;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteReplaceIntoStmtImpl extends ASTWrapperPsiElement implements SqliteReplaceIntoStmt {

  public SqliteReplaceIntoStmtImpl(ASTNode node) {
    super(node);
  }

  /**
   * A SqliteVisitor receives the typed callback for this statement instead of the generic element
   * visit.
   */
  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitReplaceIntoStmt(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Any other visitor falls back to the standard PSI visit, so platform visitors still work on
    // this element.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteDatabaseTableRef getDatabaseTableRef() {
    // findChildByClass returns the first direct child of the requested type, or null if there is
    // none, so any later child of the same type is never returned.
    return findChildByClass(SqliteDatabaseTableRef.class);
  }

  @Override
  @Nullable
  public SqliteDefaultValues getDefaultValues() {
    return findChildByClass(SqliteDefaultValues.class);
  }

  @Override
  @Nullable
  public SqliteInsertColumnNames getInsertColumnNames() {
    return findChildByClass(SqliteInsertColumnNames.class);
  }

  @Override
  @Nullable
  public SqliteInsertValues getInsertValues() {
    return findChildByClass(SqliteInsertValues.class);
  }

  @Override
  @Nullable
  public SqliteSimpleSelect getSimpleSelect() {
    return findChildByClass(SqliteSimpleSelect.class);
  }

  @Override
  @Nullable
  public SqliteTableRef getTableRef() {
    return findChildByClass(SqliteTableRef.class);
  }

}
