/*
 * PSI node for a literal, offering numeric, parameter and string children through separate getters
 * that each may return null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteLiteralValue extends PsiElement {

    @Nullable
    public SqliteNumericLiteral getNumericLiteral();

    @Nullable
    public SqliteParameter getParameter();

    @Nullable
    public SqliteStringLiteral getStringLiteral();
}
