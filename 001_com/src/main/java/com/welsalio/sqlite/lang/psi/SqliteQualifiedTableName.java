/*
 * PSI node for a qualified table name, giving a database table reference, a plain table reference
 * and an index name, each nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteQualifiedTableName extends PsiElement {

    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef();

    @Nullable
    public SqliteIndexName getIndexName();

    @Nullable
    public SqliteTableRef getTableRef();
}
