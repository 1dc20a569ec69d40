/*
 * PSI node for a function name in the SQLite syntax tree. Visitors are routed to the
 * SQLite-specific callback when they support it, and the node exposes its identifier token through
 * getId.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteElementRefMixin;
import com.welsalio.sqlite.lang.psi.SqliteFunctionName;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gets its base behaviour from SqliteElementRefMixin instead of the plain AST wrapper that the
 * sibling node classes use.
 */
public class SqliteFunctionNameImpl extends SqliteElementRefMixin implements SqliteFunctionName {
    public SqliteFunctionNameImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        visitor.visitFunctionName(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // Any other visitor falls back to the inherited accept, so generic tree walkers still
        // reach this node.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public PsiElement getId() {
        // Returns null when the node has no direct child of type ID.
        return findChildByType(SqliteTypes.ID);
    }
}
