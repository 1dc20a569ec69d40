/*
 * Represents one SELECT without compound operators as a PSI element over a parse-tree node. It
 * gives typed access to the required select core and to the optional ORDER BY and LIMIT clauses.
 * Sqlite visitors are sent to visitSimpleSelect; other visitors go through the base class.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteLimitClause;
import com.welsalio.sqlite.lang.psi.SqliteOrderByClause;
import com.welsalio.sqlite.lang.psi.SqliteSelectCore;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSimpleSelectImpl extends ASTWrapperPsiElement implements SqliteSimpleSelect {
    public SqliteSimpleSelectImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitSimpleSelect(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) {
            // Routing through the typed overload lets Sqlite visitors receive this element as a
            // simple select rather than a plain PSI element.
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteLimitClause getLimitClause() {
        // Returns null when the query has no LIMIT clause.
        return (SqliteLimitClause) findChildByClass(SqliteLimitClause.class);
    }

    @Override
    @Nullable
    public SqliteOrderByClause getOrderByClause() {
        return (SqliteOrderByClause) findChildByClass(SqliteOrderByClause.class);
    }

    @Override
    @NotNull
    public SqliteSelectCore getSelectCore() {
        // findNotNullChildByClass fails instead of returning null, so a tree built without a
        // select core is treated as broken rather than as missing an optional part.
        SqliteSelectCore selectCore = (SqliteSelectCore) findNotNullChildByClass(SqliteSelectCore.class);
        return selectCore;
    }
}
