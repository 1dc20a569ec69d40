/*
 * PSI node for a DELETE statement with an optional SqliteDeleteFrom part and an optional
 * SqliteUpdateWhere part.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteDeleteStmt extends PsiElement {

    @Nullable
    SqliteDeleteFrom getDeleteFrom();

    @Nullable
    SqliteUpdateWhere getUpdateWhere();
}
