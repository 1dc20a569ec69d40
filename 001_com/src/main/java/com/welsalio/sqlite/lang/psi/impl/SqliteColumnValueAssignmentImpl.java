/*
 * PSI element for a column value assignment, wrapping its AST node. accept sends a SqliteVisitor
 * to visitColumnValueAssignment, and getExprDef finds the assigned expression among the node's
 * children.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteColumnValueAssignment;
import com.welsalio.sqlite.lang.psi.SqliteExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteColumnValueAssignmentImpl extends ASTWrapperPsiElement implements SqliteColumnValueAssignment {

    public SqliteColumnValueAssignmentImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitColumnValueAssignment(this);
    }

    /**
     * Only a SqliteVisitor gets the assignment-specific callback; other visitors see a plain
     * element.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor) visitor);
        else super.accept(visitor);
    }

    /**
     * Returns the first child of class SqliteExprDef, or null when the node has none.
     */
    @Override
    @Nullable
    public SqliteExprDef getExprDef() {
        return findChildByClass(SqliteExprDef.class);
    }
}
