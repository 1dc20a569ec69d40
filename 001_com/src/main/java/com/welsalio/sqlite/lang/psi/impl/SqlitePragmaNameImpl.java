package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqlitePragmaName;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlitePragmaNameImpl extends ASTWrapperPsiElement implements SqlitePragmaName {
    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitPragmaName(this);
    }


    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Double dispatch: a SQLite-aware visitor gets the typed callback, while any other visitor
        // falls back to the generic handling of the base class.
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }

    public SqlitePragmaNameImpl(ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public PsiElement getId() {
        // Declared non-null, so a name node is expected to always hold an ID token.
        return findNotNullChildByType(SqliteTypes.ID);
    }
}
