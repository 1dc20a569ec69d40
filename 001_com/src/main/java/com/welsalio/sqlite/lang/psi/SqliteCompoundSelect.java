/*
 * PSI node for a compound SELECT, with a non-null list of select cores plus optional ORDER BY and
 * LIMIT clauses, each null when absent.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteCompoundSelect extends PsiElement {

    @Nullable
    SqliteLimitClause getLimitClause();

    @Nullable
    SqliteOrderByClause getOrderByClause();

    @NotNull
    List<SqliteSelectCore> getSelectCoreList();
}
