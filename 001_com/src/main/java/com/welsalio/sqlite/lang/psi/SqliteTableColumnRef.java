/*
 * Exposes a column reference qualified by a table name or alias, and declares both parts non-null.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteTableColumnRef extends PsiElement {

  @NotNull
  SqliteFqColumnRef getFqColumnRef();

  @NotNull
  SqliteTableRefOrAlias getTableRefOrAlias();

}
