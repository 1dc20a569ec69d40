/*
 * PSI node for a join chain, returning its tables or subqueries, its join operators and its join
 * constraints as three separate non-null lists.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SqliteJoinClause extends PsiElement {

    @NotNull
    public List<SqliteJoinConstraint> getJoinConstraintList();

    @NotNull
    public List<SqliteJoinOperator> getJoinOperatorList();

    @NotNull
    public List<SqliteTableOrSubQuery> getTableOrSubQueryList();
}
