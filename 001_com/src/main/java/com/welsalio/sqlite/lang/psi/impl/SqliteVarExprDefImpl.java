/*
 * PSI element for a variable-expression node whose four getters each look up one kind of reference
 * child: column, database-table-column, function or table-column. Each lookup runs on its own and
 * returns null when that kind is absent, so a caller checks the getters to learn which form the
 * node holds. SQLite visitors are routed to visitVarExprDef.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteFunctionRef;
import com.welsalio.sqlite.lang.psi.SqliteTableColumnRef;
import com.welsalio.sqlite.lang.psi.SqliteVarExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteVarExprDefImpl extends ASTWrapperPsiElement implements SqliteVarExprDef {
    public SqliteVarExprDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitVarExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors get the base element behaviour instead of the SQLite callback.
        if (visitor instanceof SqliteVisitor)
            accept((SqliteVisitor) visitor);
        else
            super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteColumnRef getColumnRef() {
        // Only direct children are searched, so a column reference nested deeper in the tree
        // yields null here.
        return findChildByClass(SqliteColumnRef.class);
    }

    @Override
    @Nullable
    public SqliteDatabaseTableColumnRef getDatabaseTableColumnRef() {
        return findChildByClass(SqliteDatabaseTableColumnRef.class);
    }

    @Override
    @Nullable
    public SqliteFunctionRef getFunctionRef() {
        // Like the other getters, this returns the first matching child and ignores any later ones
        // of the same class.
        return findChildByClass(SqliteFunctionRef.class);
    }

    @Override
    @Nullable
    public SqliteTableColumnRef getTableColumnRef() {
        return findChildByClass(SqliteTableColumnRef.class);
    }

}
