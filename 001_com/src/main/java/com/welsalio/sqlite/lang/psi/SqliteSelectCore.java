/*
 * PSI node for the core of a SELECT: result columns plus FROM, WHERE and GROUP BY clauses, each
 * returned nullable so absent clauses give null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteSelectCore extends PsiElement {

    @Nullable
    public SqliteFromClause getFromClause();

    @Nullable
    public SqliteGroupByClause getGroupByClause();

    @Nullable
    public SqliteResultColumns getResultColumns();

    @Nullable
    public SqliteWhereClause getWhereClause();
}
