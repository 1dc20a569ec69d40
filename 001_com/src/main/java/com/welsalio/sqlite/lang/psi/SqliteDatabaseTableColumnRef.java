/*
 * PSI node for a fully qualified column reference whose database, table and column parts are all
 * declared non-null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteDatabaseTableColumnRef extends PsiElement {

    @NotNull
    SqliteColumnRef getColumnRef();

    @NotNull
    SqliteDatabaseRef getDatabaseRef();

    @NotNull
    SqliteTableRef getTableRef();
}
