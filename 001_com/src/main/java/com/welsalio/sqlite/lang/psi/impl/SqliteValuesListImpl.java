/*
 * PSI element for a values-list node in the SQLite parse tree. It routes SQLite visitors to
 * visitValuesList and exposes the expression-definitions child. It holds no state beyond the
 * wrapped AST node.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteExprDefs;
import com.welsalio.sqlite.lang.psi.SqliteValuesList;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteValuesListImpl extends ASTWrapperPsiElement implements SqliteValuesList {
    public SqliteValuesListImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitValuesList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not SQLite-aware fall back to the generic element handling, so only a
        // SqliteVisitor reaches visitValuesList.
        if (visitor instanceof SqliteVisitor)
            accept((SqliteVisitor) visitor);
        else
            super.accept(visitor);
    }

    @Override
    @Nullable
    public SqliteExprDefs getExprDefs() {
        // Returns the first direct child of that class, or null when there is none.
        return findChildByClass(SqliteExprDefs.class);
    }

}
