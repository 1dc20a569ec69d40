/*
 * PSI node for one ORDER BY term: an expression declared non-null plus an optional collation name.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteOrderingTerm extends PsiElement {

    @Nullable
    public SqliteCollationName getCollationName();

    @NotNull
    public SqliteExprDef getExprDef();
}
