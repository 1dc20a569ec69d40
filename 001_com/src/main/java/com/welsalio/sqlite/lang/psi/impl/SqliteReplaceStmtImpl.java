/*
 * Wraps the syntax tree node of a whole REPLACE statement. SQLite visitors reach it through
 * visitReplaceStmt, while other visitors get the default PSI handling.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteReplaceIntoTable;
import com.welsalio.sqlite.lang.psi.SqliteReplaceStmt;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteReplaceStmtImpl extends ASTWrapperPsiElement implements SqliteReplaceStmt {
    public SqliteReplaceStmtImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitReplaceStmt(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if ((visitor instanceof SqliteVisitor)) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * Returns the first direct child of type SqliteReplaceIntoTable, or null when none is present,
     * so callers must handle a statement without its target part.
     */
    @Override
    @Nullable
    public SqliteReplaceIntoTable getReplaceIntoTable() {
        return findChildByClass(SqliteReplaceIntoTable.class);
    }
}
