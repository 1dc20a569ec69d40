/*
 * PSI node with an optional column reference and an optional column value assignment.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteExtraSetValue extends PsiElement {
    @Nullable
    SqliteColumnRef getColumnRef();

    @Nullable
    SqliteColumnValueAssignment getColumnValueAssignment();
}
