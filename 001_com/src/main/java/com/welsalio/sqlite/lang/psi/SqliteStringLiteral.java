/*
 * PSI node for a string literal whose string token is declared non-null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteStringLiteral extends PsiElement {

    @NotNull
    public PsiElement getString();
}
