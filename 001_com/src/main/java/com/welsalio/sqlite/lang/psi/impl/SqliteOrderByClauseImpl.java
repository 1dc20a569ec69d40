/*
 * Wraps an ORDER BY clause node as a PSI element. SqliteVisitor instances are dispatched to
 * visitOrderByClause, and other visitors take the inherited generic path. The clause's
 * ordering-term list is exposed through a lookup over its children.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteOrderByClause;
import com.welsalio.sqlite.lang.psi.SqliteOrderingTerms;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteOrderByClauseImpl extends ASTWrapperPsiElement implements SqliteOrderByClause {
    
    public SqliteOrderByClauseImpl(ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitOrderByClause(this);
    }
    
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
    
    @Override
    @Nullable
    public SqliteOrderingTerms getOrderingTerms() {
        // Searches the direct children for a SqliteOrderingTerms element and returns the first
        // match, or null when none is present, so callers must check the result before use.
        return findChildByClass(SqliteOrderingTerms.class);
    }
    
}
