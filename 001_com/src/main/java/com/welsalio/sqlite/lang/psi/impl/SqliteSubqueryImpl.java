/*
 * Wraps one subquery syntax node as a PSI element. It exposes the node's optional parts as typed
 * children: result columns, FROM, WHERE, GROUP BY, ORDER BY, LIMIT and table alias. No state is
 * kept beyond the node, so each getter searches the current children on every call. Each getter
 * may return null when that clause is absent from the text.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteFromClause;
import com.welsalio.sqlite.lang.psi.SqliteGroupByClause;
import com.welsalio.sqlite.lang.psi.SqliteLimitClause;
import com.welsalio.sqlite.lang.psi.SqliteOrderByClause;
import com.welsalio.sqlite.lang.psi.SqliteResultColumns;
import com.welsalio.sqlite.lang.psi.SqliteSubquery;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.welsalio.sqlite.lang.psi.SqliteWhereClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSubqueryImpl extends ASTWrapperPsiElement implements SqliteSubquery {

  public SqliteSubqueryImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: SQLite-aware visitors reach visitSubquery, and other visitors get the
    // default PSI behaviour.
    if (visitor instanceof SqliteVisitor) ((SqliteVisitor)visitor).visitSubquery(this);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SqliteFromClause getFromClause() {
    // Looks only at direct children and returns the first one of the requested type, or null. For
    // a subquery with no FROM clause the result is null.
    return findChildByClass(SqliteFromClause.class);
  }

  @Override
  @Nullable
  public SqliteGroupByClause getGroupByClause() {
    return findChildByClass(SqliteGroupByClause.class);
  }

  @Override
  @Nullable
  public SqliteLimitClause getLimitClause() {
    return findChildByClass(SqliteLimitClause.class);
  }

  @Override
  @Nullable
  public SqliteOrderByClause getOrderByClause() {
    return findChildByClass(SqliteOrderByClause.class);
  }

  @Override
  @Nullable
  public SqliteResultColumns getResultColumns() {
    return findChildByClass(SqliteResultColumns.class);
  }

  @Override
  @Nullable
  public SqliteTableAlias getTableAlias() {
    // The alias is found the same way as the clauses, as a direct child, so it is null when the
    // subquery is unaliased.
    return findChildByClass(SqliteTableAlias.class);
  }

  @Override
  @Nullable
  public SqliteWhereClause getWhereClause() {
    return findChildByClass(SqliteWhereClause.class);
  }
}
