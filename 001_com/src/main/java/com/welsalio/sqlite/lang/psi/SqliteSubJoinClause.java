/*
 * PSI node for a nested join, wrapping one join clause that may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteSubJoinClause extends PsiElement {

    @Nullable
    public SqliteJoinClause getJoinClause();
}
