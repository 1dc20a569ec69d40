/*
 * PSI node for what follows IN, offering a database table reference and a parameter list, each of
 * which may be null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteInExprValues extends PsiElement {

    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef();

    @Nullable
    public SqliteInExprParams getInExprParams();
}
