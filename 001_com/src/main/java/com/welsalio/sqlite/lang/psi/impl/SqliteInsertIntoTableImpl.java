/*
 * Wraps a parsed insert-target syntax node as a tree element that visitors and other code can
 * query. Its getters search the node's direct children for the database-qualified table reference,
 * the column name list and the plain table reference, and accept routes language visitors to their
 * dedicated callback.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDatabaseTableRef;
import com.welsalio.sqlite.lang.psi.SqliteInsertColumnNames;
import com.welsalio.sqlite.lang.psi.SqliteInsertIntoTable;
import com.welsalio.sqlite.lang.psi.SqliteTableRef;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteInsertIntoTableImpl extends ASTWrapperPsiElement implements SqliteInsertIntoTable {
    public SqliteInsertIntoTableImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitInsertIntoTable(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors fall back to the generic element visit, so only language visitors reach
        // visitInsertIntoTable.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef() {
        // Returns null when no database-qualified child exists; if there are several, the first
        // matching direct child wins.
        return (SqliteDatabaseTableRef) findChildByClass(SqliteDatabaseTableRef.class);
    }

    @Override
    @Nullable
    public SqliteInsertColumnNames getInsertColumnNames() {
        return (SqliteInsertColumnNames) findChildByClass(SqliteInsertColumnNames.class);
    }

    @Override
    @Nullable
    public SqliteTableRef getTableRef() {
        return (SqliteTableRef) findChildByClass(SqliteTableRef.class);
    }
}
