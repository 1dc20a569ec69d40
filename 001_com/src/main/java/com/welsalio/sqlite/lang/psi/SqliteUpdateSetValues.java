/*
 * PSI view of an update's set values: an optional column reference and assignment, plus an
 * annotated non-null, possibly empty extra-values list.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteUpdateSetValues extends PsiElement {

  @Nullable
  SqliteColumnRef getColumnRef();

  @Nullable
  SqliteColumnValueAssignment getColumnValueAssignment();

  @NotNull
  List<SqliteExtraSetValue> getExtraSetValueList();

}
