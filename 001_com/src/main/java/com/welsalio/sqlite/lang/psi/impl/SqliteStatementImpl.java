package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCompoundSelect;
import com.welsalio.sqlite.lang.psi.SqliteDeleteStmt;
import com.welsalio.sqlite.lang.psi.SqliteExplainStmt;
import com.welsalio.sqlite.lang.psi.SqliteInsertStmt;
import com.welsalio.sqlite.lang.psi.SqlitePragmaStmt;
import com.welsalio.sqlite.lang.psi.SqliteReplaceStmt;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteStatement;
import com.welsalio.sqlite.lang.psi.SqliteUpdateStmt;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteStatementImpl extends ASTWrapperPsiElement implements SqliteStatement {
    public SqliteStatementImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitStatement(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Routing through the typed overload lets Sqlite visitors receive this element as a
        // statement rather than a plain PSI element.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteCompoundSelect getCompoundSelect() {
        // The getters work independently and do not check one another, so this one returns null
        // unless a compound select child is actually present.
        return (SqliteCompoundSelect) findChildByClass(SqliteCompoundSelect.class);
    }

    @Override
    @Nullable
    public SqliteDeleteStmt getDeleteStmt() {
        return (SqliteDeleteStmt) findChildByClass(SqliteDeleteStmt.class);
    }

    @Override
    @Nullable
    public SqliteExplainStmt getExplainStmt() {
        return (SqliteExplainStmt) findChildByClass(SqliteExplainStmt.class);
    }

    @Override
    @Nullable
    public SqliteInsertStmt getInsertStmt() {
        return (SqliteInsertStmt) findChildByClass(SqliteInsertStmt.class);
    }

    @Override
    @Nullable
    public SqlitePragmaStmt getPragmaStmt() {
        return (SqlitePragmaStmt) findChildByClass(SqlitePragmaStmt.class);
    }

    @Override
    @Nullable
    public SqliteReplaceStmt getReplaceStmt() {
        return (SqliteReplaceStmt) findChildByClass(SqliteReplaceStmt.class);
    }

    @Override
    @Nullable
    public SqliteSimpleSelect getSimpleSelect() {
        return (SqliteSimpleSelect) findChildByClass(SqliteSimpleSelect.class);
    }

    @Override
    @Nullable
    public SqliteUpdateStmt getUpdateStmt() {
        // Returns null for any statement that has no UPDATE child.
        return (SqliteUpdateStmt) findChildByClass(SqliteUpdateStmt.class);
    }
}
