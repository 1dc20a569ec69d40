/*
 * PSI node for the INSERT INTO target, exposing a database table reference, a plain table
 * reference and a column-name list, each nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteInsertIntoTable extends PsiElement {

    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef();

    @Nullable
    public SqliteInsertColumnNames getInsertColumnNames();

    @Nullable
    public SqliteTableRef getTableRef();
}
