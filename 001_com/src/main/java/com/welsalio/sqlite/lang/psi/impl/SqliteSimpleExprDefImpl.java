/*
 * Wraps a parse-tree node for a simple SQLite expression as a PSI element and exposes its case,
 * cast or unary sub-expression as typed children. Sqlite visitors are sent to visitSimpleExprDef,
 * and any other visitor falls back to the base class.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteCaseExprDef;
import com.welsalio.sqlite.lang.psi.SqliteCastExprDef;
import com.welsalio.sqlite.lang.psi.SqliteSimpleExprDef;
import com.welsalio.sqlite.lang.psi.SqliteUnaryExprDef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteSimpleExprDefImpl extends ASTWrapperPsiElement implements SqliteSimpleExprDef {
    public SqliteSimpleExprDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitSimpleExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check gives language-specific visitors their typed callback; other
        // visitors get the platform's generic element visit.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteCaseExprDef getCaseExprDef() {
        // findChildByClass returns the first direct child of that type, or null when this
        // expression has no CASE form, so callers must check for null.
        return (SqliteCaseExprDef) findChildByClass(SqliteCaseExprDef.class);
    }

    @Override
    @Nullable
    public SqliteCastExprDef getCastExprDef() {
        return (SqliteCastExprDef) findChildByClass(SqliteCastExprDef.class);
    }

    @Override
    @Nullable
    public SqliteUnaryExprDef getUnaryExprDef() {
        return (SqliteUnaryExprDef) findChildByClass(SqliteUnaryExprDef.class);
    }
}
