/*
 * PSI element for GROUP BY, exposing its expression list and HAVING clause, each nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteGroupByClause extends PsiElement {

    @Nullable
    SqliteExprDefs getExprDefs();

    @Nullable
    SqliteHavingClause getHavingClause();
}
