package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Every statement getter may return null, so callers must test each kind of statement before use,
 * including compound and simple selects.
 */
public interface SqliteStatement extends PsiElement {

    @Nullable
    public SqliteCompoundSelect getCompoundSelect();

    @Nullable
    public SqliteDeleteStmt getDeleteStmt();

    @Nullable
    public SqliteExplainStmt getExplainStmt();

    @Nullable
    public SqliteInsertStmt getInsertStmt();

    @Nullable
    public SqlitePragmaStmt getPragmaStmt();

    @Nullable
    public SqliteReplaceStmt getReplaceStmt();

    @Nullable
    public SqliteSimpleSelect getSimpleSelect();

    @Nullable
    public SqliteUpdateStmt getUpdateStmt();
}
