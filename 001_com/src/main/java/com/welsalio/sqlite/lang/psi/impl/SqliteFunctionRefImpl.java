/*
 * PSI node for a function call, made of a required function name and optional arguments. A
 * SqliteVisitor is sent to visitFunctionRef and any other visitor goes to the inherited accept.
 * Both getters search only the direct children of this node, looking for the PSI interfaces.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteFunctionArgs;
import com.welsalio.sqlite.lang.psi.SqliteFunctionName;
import com.welsalio.sqlite.lang.psi.SqliteFunctionRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteFunctionRefImpl extends ASTWrapperPsiElement implements SqliteFunctionRef {
    public SqliteFunctionRefImpl(final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final SqliteVisitor visitor) {
        visitor.visitFunctionRef(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        // The instanceof check lets SQLite-aware visitors get the typed callback without breaking
        // generic PsiElementVisitor traversal.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        }
        else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteFunctionArgs getFunctionArgs() {
        // Null when no SqliteFunctionArgs child exists, so callers must handle a call with no
        // argument node.
        return findChildByClass(SqliteFunctionArgs.class);
    }

    @Override
    @NotNull
    public SqliteFunctionName getFunctionName() {
        // findNotNullChildByClass treats a missing name child as an error instead of returning
        // null, which matches the @NotNull contract.
        return findNotNullChildByClass(SqliteFunctionName.class);
    }
}
