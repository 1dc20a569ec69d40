/*
 * PSI node for a REPLACE INTO target and its data: a database or plain table reference, column
 * names, and default values, explicit values or a simple select, each returned nullable and tested
 * separately.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteReplaceIntoTable extends PsiElement {

    @Nullable
    public SqliteDatabaseTableRef getDatabaseTableRef();

    @Nullable
    public SqliteDefaultValues getDefaultValues();

    @Nullable
    public SqliteInsertColumnNames getInsertColumnNames();

    @Nullable
    public SqliteInsertValues getInsertValues();

    @Nullable
    public SqliteSimpleSelect getSimpleSelect();

    @Nullable
    public SqliteTableRef getTableRef();
}
