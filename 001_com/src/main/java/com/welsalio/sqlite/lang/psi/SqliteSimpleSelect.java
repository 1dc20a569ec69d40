/*
 * PSI node for a simple select: a select core declared non-null, plus ORDER BY and LIMIT clauses
 * that may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteSimpleSelect extends PsiElement {

    @Nullable
    public SqliteLimitClause getLimitClause();

    @Nullable
    public SqliteOrderByClause getOrderByClause();

    @NotNull
    public SqliteSelectCore getSelectCore();
}
