/*
 * PSI element for a FROM clause, exposing a join clause and a table list, each nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteFromClause extends PsiElement {

    @Nullable
    SqliteJoinClause getJoinClause();

    @Nullable
    SqliteTablesOrSubQueries getTablesOrSubQueries();
}
