/*
 * PSI node for the contents of an IN list: a non-null list of expression children and an optional
 * nested simple select.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteInExprParams extends PsiElement {

    @NotNull
    public List<SqliteExprDef> getExprDefList();

    @Nullable
    public SqliteSimpleSelect getSimpleSelect();
}
