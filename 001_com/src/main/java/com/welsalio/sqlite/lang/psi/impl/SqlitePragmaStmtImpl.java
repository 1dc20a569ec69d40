package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqlitePragmaName;
import com.welsalio.sqlite.lang.psi.SqlitePragmaStmt;
import com.welsalio.sqlite.lang.psi.SqlitePragmaValue;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlitePragmaStmtImpl extends ASTWrapperPsiElement implements SqlitePragmaStmt {
    public SqlitePragmaStmtImpl(ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public SqlitePragmaName getPragmaName() {
        return findChildByClass(SqlitePragmaName.class);
    }

    @Override
    @Nullable
    public SqlitePragmaValue getPragmaValue() {
        return findChildByClass(SqlitePragmaValue.class);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitPragmaStmt(this);
    }


    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }
}
