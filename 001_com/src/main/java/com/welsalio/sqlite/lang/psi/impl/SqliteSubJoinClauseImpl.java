/*
 * Wraps a parsed SQLite sub-join AST node as a PSI element, sends visitors to the SQLite-specific
 * callback and gives access to its nested join clause.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteJoinClause;
import com.welsalio.sqlite.lang.psi.SqliteSubJoinClause;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSubJoinClauseImpl extends ASTWrapperPsiElement implements SqliteSubJoinClause {
    public SqliteSubJoinClauseImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitSubJoinClause(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A SQLite visitor gets visitSubJoinClause; any other visitor uses the generic wrapper
        // handling.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteJoinClause getJoinClause() {
        // Yields the first SqliteJoinClause child, or null when there is none, so callers must
        // handle a missing clause.
        return findChildByClass(SqliteJoinClause.class);
    }
}
