/*
 * Represents one entry of a table list through five nullable accessors: nested tables or
 * subqueries, a sub-join, a subquery, a table function or a plain table source.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteTableOrSubQuery extends PsiElement {

  @Nullable
  SqliteInnerTablesOrSubQueries getInnerTablesOrSubQueries();

  @Nullable
  SqliteSubJoinClause getSubJoinClause();

  @Nullable
  SqliteSubQuery getSubQuery();

  @Nullable
  SqliteTableFunction getTableFunction();

  @Nullable
  SqliteTableSource getTableSource();

}
