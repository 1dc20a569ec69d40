/*
 * PSI view of a variable expression; each getter returns one kind of column or function reference,
 * or null when absent.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteVarExprDef extends PsiElement {

  @Nullable
  SqliteColumnRef getColumnRef();

  @Nullable
  SqliteDatabaseTableColumnRef getDatabaseTableColumnRef();

  @Nullable
  SqliteFunctionRef getFunctionRef();

  @Nullable
  SqliteTableColumnRef getTableColumnRef();

}
