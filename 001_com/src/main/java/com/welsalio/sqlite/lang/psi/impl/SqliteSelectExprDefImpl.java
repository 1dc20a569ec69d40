/*
 * Implements the select-expression PSI element on top of an AST node. It sends visitors to the
 * Sqlite-specific callback when it can, and it finds its simple-select child by class.
 */
package com.welsalio.sqlite.lang.psi.impl;

import com.welsalio.sqlite.lang.psi.SqliteSelectExprDef;
import com.welsalio.sqlite.lang.psi.SqliteSimpleSelect;
import com.welsalio.sqlite.lang.psi.SqliteVisitor;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class SqliteSelectExprDefImpl extends ASTWrapperPsiElement implements SqliteSelectExprDef {
    public SqliteSelectExprDefImpl(ASTNode astNode) {
        super(astNode);
    }

    public void accept(@NotNull SqliteVisitor visitor) {
        visitor.visitSelectExprDef(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Any other visitor type goes to the generic platform traversal, so visitors that are not
        // Sqlite visitors still reach this element.
        if (visitor instanceof SqliteVisitor) accept((SqliteVisitor)visitor);
        else super.accept(visitor);
    }


    @Override
    @NotNull
    public SqliteSimpleSelect getSimpleSelect() {
        // Expects a SqliteSimpleSelect child to be present, as the @NotNull contract on the
        // interface requires.
        SqliteSimpleSelect _result_ = findNotNullChildByClass(SqliteSimpleSelect.class);
        return _result_;
    }

}
