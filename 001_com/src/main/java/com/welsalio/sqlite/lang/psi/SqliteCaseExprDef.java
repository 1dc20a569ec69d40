/*
 * PSI node for a CASE expression with an optional base expression and ELSE branch, plus a
 * non-null, possibly empty list of WHEN branches.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteCaseExprDef extends PsiElement {

    @Nullable
    SqliteElseExprDef getElseExprDef();

    @Nullable
    SqliteExprDef getExprDef();

    @NotNull
    List<SqliteWhenExprDef> getWhenExprDefList();
}
