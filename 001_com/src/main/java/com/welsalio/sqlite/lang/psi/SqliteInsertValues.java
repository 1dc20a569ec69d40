/*
 * PSI node for the VALUES part of an insert, wrapping a nullable values list.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteInsertValues extends PsiElement {

    @Nullable
    public SqliteValuesList getValuesList();
}
