/*
 * PSI element for one table-or-subquery term in parsed SQLite SQL, backed by the AST node passed
 * to its constructor. Each getter looks among this element's children for one PSI class and
 * returns null when none is present. Callers therefore test each getter in turn to learn which
 * form the term took. Visitor calls go to visitTableOrSubQuery for Sqlite visitors and to the
 * platform's generic handling for any other visitor.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteInnerTablesOrSubQueries;
import com.welsalio.sqlite.lang.psi.SqliteSubJoinClause;
import com.welsalio.sqlite.lang.psi.SqliteSubQuery;
import com.welsalio.sqlite.lang.psi.SqliteTableFunction;
import com.welsalio.sqlite.lang.psi.SqliteTableOrSubQuery;
import com.welsalio.sqlite.lang.psi.SqliteTableSource;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteTableOrSubQueryImpl extends ASTWrapperPsiElement implements SqliteTableOrSubQuery {

  public SqliteTableOrSubQueryImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SqliteVisitor visitor) {
    visitor.visitTableOrSubQuery(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // The cast lets Sqlite-specific visitors reach visitTableOrSubQuery, while plain platform
    // visitors still walk the tree through the superclass.
    if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteInnerTablesOrSubQueries getInnerTablesOrSubQueries() {
    // findChildByClass returns the first matching child or null, so several getters can return
    // null for one term.
    return findChildByClass(SqliteInnerTablesOrSubQueries.class);
  }

  @Override
  @Nullable
  public SqliteSubJoinClause getSubJoinClause() {
    return findChildByClass(SqliteSubJoinClause.class);
  }

  @Override
  @Nullable
  public SqliteSubQuery getSubQuery() {
    return findChildByClass(SqliteSubQuery.class);
  }

  @Override
  @Nullable
  public SqliteTableFunction getTableFunction() {
    return findChildByClass(SqliteTableFunction.class);
  }

  @Override
  @Nullable
  public SqliteTableSource getTableSource() {
    return findChildByClass(SqliteTableSource.class);
  }

}
