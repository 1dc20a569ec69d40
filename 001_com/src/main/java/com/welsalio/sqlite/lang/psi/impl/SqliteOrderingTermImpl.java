/*
 * Wraps a single ordering-term node as a PSI element. SqliteVisitor instances are dispatched to
 * visitOrderingTerm, and other visitors take the inherited generic path. Accessors pull the term's
 * expression and its optional collation out of the node's direct children.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCollationName;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteOrderingTerm;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteOrderingTermImpl extends ASTWrapperPsiElement implements SqliteOrderingTerm {
    
    public SqliteOrderingTermImpl(ASTNode node) {
        super(node);
    }
    
    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitOrderingTerm(this);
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
    public SqliteCollationName getCollationName() {
        // Returns null when no collation child is present, so callers must handle a term written
        // without one.
        return findChildByClass(SqliteCollationName.class);
    }
    
    @Override
    @NotNull
    public SqliteExprDef getExprDef() {
        // Unlike the collation lookup, this treats a missing expression as broken structure and
        // fails instead of returning null.
        return findNotNullChildByClass(SqliteExprDef.class);
    }
    
}
