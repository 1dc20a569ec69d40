/*
 * PSI node for a table reference qualified by a database; both parts are declared non-null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteDatabaseTableRef extends PsiElement {

    @NotNull
    SqliteDatabaseRef getDatabaseRef();

    @NotNull
    SqliteTableRef getTableRef();
}
