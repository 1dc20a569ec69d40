/*
 * Wraps a syntax tree node for a qualified table name as a PSI element. It sends SQLite visitors
 * to their own visit method and exposes the name's optional parts by searching the node's children
 * by type. Each getter works on its own and returns null when its child is absent.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteIndexName;
import com.welsalio.sqlite.lang.psi.SqliteQualifiedTableName;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteQualifiedTableNameImpl extends ASTWrapperPsiElement implements SqliteQualifiedTableName {
    public SqliteQualifiedTableNameImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitQualifiedTableName(this);
    }

    /**
     * Only SqliteVisitor instances reach visitQualifiedTableName; plain platform visitors fall
     * back to the default element visit inherited from the base class.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if ((visitor instanceof SqliteVisitor)) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef() {
        return findChildByClass(SqliteDatabaseTableRef.class);
    }

    /**
     * Returns the first direct child of this type, or null when the name carries no such child.
     */
    @Override
    @Nullable
    public SqliteIndexName getIndexName() {
        return findChildByClass(SqliteIndexName.class);
    }

    @Override
    @Nullable
    public SqliteTableRef getTableRef() {
        return findChildByClass(SqliteTableRef.class);
    }
}
