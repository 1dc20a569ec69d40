/*
 * PSI node for a table reference with an optional database-qualified table, plain table and alias,
 * each null when absent.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteAliasedTableRef extends PsiElement {

    @Nullable
    SqliteDatabaseTableRef getDatabaseTableRef();

    @Nullable
    SqliteTableAlias getTableAlias();

    @Nullable
    SqliteTableRef getTableRef();
}
