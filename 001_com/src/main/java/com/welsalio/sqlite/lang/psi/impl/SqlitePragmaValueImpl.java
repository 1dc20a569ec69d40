package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteNumericLiteral;
import com.welsalio.sqlite.lang.psi.SqlitePragmaValue;
import com.welsalio.sqlite.lang.psi.SqliteStringLiteral;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlitePragmaValueImpl extends ASTWrapperPsiElement implements SqlitePragmaValue {
    public SqlitePragmaValueImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitPragmaValue(this);
    }


    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteNumericLiteral getNumericLiteral() {
        // Each getter returns null when the value is of another kind, so callers can test the
        // three getters in turn to learn which form was written.
        return findChildByClass(SqliteNumericLiteral.class);
    }

    @Override
    @Nullable
    public SqliteStringLiteral getStringLiteral() {
        return findChildByClass(SqliteStringLiteral.class);
    }

    @Override
    @Nullable
    public PsiElement getId() {
        // Unlike on the name node, the identifier here is optional and is looked up by token type
        // rather than by interface class.
        return findChildByType(SqliteTypes.ID);
    }
}
