package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteExplainStmt extends PsiElement {
    @Nullable
    SqliteCompoundSelect getCompoundSelect();

    @Nullable
    SqliteDeleteStmt getDeleteStmt();

    @Nullable
    SqliteInsertStmt getInsertStmt();

    @Nullable
    SqlitePragmaStmt getPragmaStmt();

    @Nullable
    SqliteReplaceStmt getReplaceStmt();

    @Nullable
    SqliteSimpleSelect getSimpleSelect();

    @Nullable
    SqliteUpdateStmt getUpdateStmt();
}
