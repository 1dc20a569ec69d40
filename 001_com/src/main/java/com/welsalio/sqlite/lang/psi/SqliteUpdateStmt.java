/*
 * PSI view of an update statement whose four parts (table name, or-options, set values, where)
 * each return null when missing.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteUpdateStmt extends PsiElement {

  @Nullable
  SqliteQualifiedTableName getQualifiedTableName();

  @Nullable
  SqliteUpdateOrOptions getUpdateOrOptions();

  @Nullable
  SqliteUpdateSetValues getUpdateSetValues();

  @Nullable
  SqliteUpdateWhere getUpdateWhere();

}
