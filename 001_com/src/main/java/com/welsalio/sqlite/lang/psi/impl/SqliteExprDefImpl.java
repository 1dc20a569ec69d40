/*
 * PSI element for an expression definition whose one required child is an additive expression,
 * with the same visitor dispatch as the other statement elements, routed to visitExprDef.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteAddExprDef;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteExprDefImpl extends ASTWrapperPsiElement implements SqliteExprDef {
    public SqliteExprDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public SqliteAddExprDef getAddExprDef() {
        // This lookup fails rather than returning null when the child is absent, so callers may
        // use the result without a null check.
        return findNotNullChildByClass(SqliteAddExprDef.class);
    }

}
