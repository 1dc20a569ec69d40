/*
 * PSI node for a subquery: a simple select declared non-null plus an optional table alias.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteSubQuery extends PsiElement {

    @NotNull
    public SqliteSimpleSelect getSimpleSelect();

    @Nullable
    public SqliteTableAlias getTableAlias();
}
