/*
 * Wraps a parsed SQLite string-literal AST node as a PSI element, sends visitors to the
 * SQLite-specific callback and exposes the literal's STRING token child.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteStringLiteral;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteStringLiteralImpl extends ASTWrapperPsiElement implements SqliteStringLiteral {
    public SqliteStringLiteralImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitStringLiteral(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A SQLite visitor gets the typed visitStringLiteral callback; any other visitor falls
        // back to the generic wrapper handling.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public PsiElement getString() {
        // The non-null lookup matches the @NotNull return: a string literal node is expected to
        // always hold a STRING token.
        PsiElement psiElement = findNotNullChildByType(SqliteTypes.STRING);
        return psiElement;
    }
}
