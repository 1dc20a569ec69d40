package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqlitePragmaStmt extends PsiElement {

    @Nullable
    public SqlitePragmaName getPragmaName();

    @Nullable
    public SqlitePragmaValue getPragmaValue();
}
