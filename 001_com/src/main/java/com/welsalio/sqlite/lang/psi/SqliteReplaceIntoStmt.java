/*
 * Exposes the parts of a replace-into statement node as getters, each nullable because a given
 * statement may lack that part.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteReplaceIntoStmt extends PsiElement {

  @Nullable
  SqliteDatabaseTableRef getDatabaseTableRef();

  @Nullable
  SqliteDefaultValues getDefaultValues();

  @Nullable
  SqliteInsertColumnNames getInsertColumnNames();

  @Nullable
  SqliteInsertValues getInsertValues();

  @Nullable
  SqliteSimpleSelect getSimpleSelect();

  @Nullable
  SqliteTableRef getTableRef();

}
