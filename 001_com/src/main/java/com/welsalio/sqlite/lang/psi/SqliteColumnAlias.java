/*
 * PSI node for a column alias given as an identifier or a string literal; either may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteColumnAlias extends PsiElement {

    @Nullable
    PsiElement getId();

    @Nullable
    SqliteStringLiteral getStringLiteral();
}
