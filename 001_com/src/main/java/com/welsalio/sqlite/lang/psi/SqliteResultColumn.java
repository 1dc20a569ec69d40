/*
 * PSI node for one select result column, offering an expression, a table reference and a column
 * alias, each nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteResultColumn extends PsiElement {

    @Nullable
    public SqliteColumnAlias getColumnAlias();

    @Nullable
    public SqliteExprDef getExprDef();

    @Nullable
    public SqliteTableRef getTableRef();
}
