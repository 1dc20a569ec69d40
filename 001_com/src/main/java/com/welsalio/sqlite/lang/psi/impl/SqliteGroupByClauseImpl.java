/*
 * PSI node for a GROUP BY clause, holding its grouping expressions and any HAVING clause. Accept
 * dispatch picks visitGroupByClause for a SqliteVisitor and the inherited accept for any other
 * visitor. The HAVING clause is stored as a child of this node, so code that needs it has to go
 * through the GROUP BY element.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDefs;
import com.welsalio.sqlite.lang.psi.SqliteGroupByClause;
import com.welsalio.sqlite.lang.psi.SqliteHavingClause;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteGroupByClauseImpl extends ASTWrapperPsiElement implements SqliteGroupByClause {
    public SqliteGroupByClauseImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        visitor.visitGroupByClause(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {

        // Same dispatch as the other node classes: the typed callback first, then the generic
        // fallback.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteExprDefs getExprDefs() {
        // Null when the clause has no SqliteExprDefs child, for example in a partly typed
        // statement.
        return findChildByClass(SqliteExprDefs.class);
    }

    @Override
    @Nullable
    public SqliteHavingClause getHavingClause() {
        // Null when no HAVING clause follows the grouping expressions, and only direct children
        // are searched.
        return findChildByClass(SqliteHavingClause.class);
    }
}
