/*
 * PSI node for an INSERT statement, giving nullable access to its target, its update-or options
 * and its row source.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteInsertStmt extends PsiElement {

    /**
     * Default values, explicit values and a simple select each have a separate nullable getter, so
     * callers test each for null to learn which source is present.
     */
    @Nullable
    public SqliteDefaultValues getDefaultValues();

    @Nullable
    public SqliteInsertIntoTable getInsertIntoTable();

    @Nullable
    public SqliteInsertValues getInsertValues();

    @Nullable
    public SqliteSimpleSelect getSimpleSelect();

    @Nullable
    public SqliteUpdateOrOptions getUpdateOrOptions();
}
