/*
 * Wraps the values clause of an insert so its list of rows can be read, with accept routing
 * language visitors to visitInsertValues and other visitors to the generic visit.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteInsertValues;
import com.welsalio.sqlite.lang.psi.SqliteValuesList;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqliteInsertValuesImpl extends ASTWrapperPsiElement implements SqliteInsertValues {
    public SqliteInsertValuesImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitInsertValues(this);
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
    public SqliteValuesList getValuesList() {
        // Returns the first direct child of the list type, or null if the node holds none, so
        // callers must check the result before using it.
        return (SqliteValuesList) findChildByClass(SqliteValuesList.class);
    }
}
