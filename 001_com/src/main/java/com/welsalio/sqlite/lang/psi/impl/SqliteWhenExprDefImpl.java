/*
 * PSI element for a WHEN expression node that hands SQLite visitors to visitWhenExprDef. It
 * exposes every expression child as one list rather than through single-child getters.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.welsalio.sqlite.lang.psi.SqliteWhenExprDef;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SqliteWhenExprDefImpl extends ASTWrapperPsiElement implements SqliteWhenExprDef {
    public SqliteWhenExprDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitWhenExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A SqliteVisitor gets the typed callback; any other visitor takes the generic path.
        if (visitor instanceof SqliteVisitor)
            accept((SqliteVisitor) visitor);
        else
            super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SqliteExprDef> getExprDefList() {
        // Collects direct children only, in tree order, and returns an empty list rather than null
        // when none match.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, SqliteExprDef.class);
    }

}
