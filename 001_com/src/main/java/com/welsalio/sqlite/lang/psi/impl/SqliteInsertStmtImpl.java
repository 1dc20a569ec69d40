/*
 * Wraps a parsed insert statement node so visitors and other code can read its parts. Each getter
 * returns the first direct child of the requested kind, or null when that part is absent. Callers
 * must therefore check the conflict option, the target clause and which value source is present.
 * accept sends language visitors to visitInsertStmt and other visitors to the generic visit.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteDefaultValues;
import com.welsalio.sqlite.lang.psi.SqliteInsertIntoTable;
import com.welsalio.sqlite.lang.psi.SqliteInsertStmt;
import com.welsalio.sqlite.lang.psi.SqliteInsertValues;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteUpdateOrOptions;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteInsertStmtImpl extends ASTWrapperPsiElement implements SqliteInsertStmt {
    public SqliteInsertStmtImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitInsertStmt(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof test keeps this element usable by visitors that know nothing of this
        // language.
        if (visitor instanceof SqliteVisitor) {
            accept((SqliteVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public SqliteDefaultValues getDefaultValues() {
        // Like the two value-source getters below it, this returns null when its own part is
        // absent, so a null here says nothing about the others.
        return (SqliteDefaultValues) findChildByClass(SqliteDefaultValues.class);
    }

    @Override
    @Nullable
    public SqliteInsertIntoTable getInsertIntoTable() {
        return (SqliteInsertIntoTable) findChildByClass(SqliteInsertIntoTable.class);
    }

    @Override
    @Nullable
    public SqliteInsertValues getInsertValues() {
        return (SqliteInsertValues) findChildByClass(SqliteInsertValues.class);
    }

    @Override
    @Nullable
    public SqliteSimpleSelect getSimpleSelect() {
        return (SqliteSimpleSelect) findChildByClass(SqliteSimpleSelect.class);
    }

    @Override
    @Nullable
    public SqliteUpdateOrOptions getUpdateOrOptions() {
        return (SqliteUpdateOrOptions) findChildByClass(SqliteUpdateOrOptions.class);
    }
}
