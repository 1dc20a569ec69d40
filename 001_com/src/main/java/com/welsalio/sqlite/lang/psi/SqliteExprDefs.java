/*
 * PSI node grouping expressions, which its getter returns as a non-null list.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SqliteExprDefs extends PsiElement {
    @NotNull
    List<SqliteExprDef> getExprDefList();
}
