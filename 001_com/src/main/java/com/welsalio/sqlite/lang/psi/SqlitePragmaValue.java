package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqlitePragmaValue extends PsiElement {

    /**
     * The numeric, string and identifier forms are each nullable; check every getter.
     */
    @Nullable
    public SqliteNumericLiteral getNumericLiteral();

    @Nullable
    public SqliteStringLiteral getStringLiteral();

    @Nullable
    public PsiElement getId();
}
