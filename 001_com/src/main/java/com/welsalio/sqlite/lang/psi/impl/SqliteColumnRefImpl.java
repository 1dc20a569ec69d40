/*
 * PSI element for a column name in an SQLite statement, built from its AST node. It sends a
 * SqliteVisitor to visitColumnRef and exposes the name token through getId.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteElementRefMixin;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteColumnRefImpl extends SqliteElementRefMixin implements SqliteColumnRef {

    public SqliteColumnRefImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitColumnRef(this);
    }

    /**
     * A SqliteVisitor gets the column-specific callback. Any other visitor falls back to the
     * superclass's generic handling.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }

    /**
     * findNotNullChildByType fails instead of returning null, so the node must hold an ID token.
     */
    @Override
    @NotNull
    public PsiElement getId() {
        return findNotNullChildByType(SqliteTypes.ID);
    }
}
