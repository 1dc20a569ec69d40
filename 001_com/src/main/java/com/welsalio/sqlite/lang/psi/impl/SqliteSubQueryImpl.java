/*
 * PSI element for a subquery. Both of its parts are found by class among the node's children: a
 * required SqliteSimpleSelect and an optional SqliteTableAlias. accept sends a SqliteVisitor to
 * visitSubQuery.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteSubQuery;
import com.welsalio.sqlite.lang.psi.SqliteTableAlias;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSubQueryImpl extends ASTWrapperPsiElement implements SqliteSubQuery {

    public SqliteSubQueryImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitSubQuery(this);
    }

    /**
     * A SqliteVisitor gets visitSubQuery; any other visitor gets the superclass's generic
     * handling.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }

    /**
     * Fails rather than returning null when the node has no select child.
     */
    @Override
    @NotNull
    public SqliteSimpleSelect getSimpleSelect() {
        return findNotNullChildByClass(SqliteSimpleSelect.class);
    }

    /**
     * Null for a subquery written without an alias.
     */
    @Override
    @Nullable
    public SqliteTableAlias getTableAlias() {
        return findChildByClass(SqliteTableAlias.class);
    }
}
