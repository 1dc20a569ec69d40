/*
 * Declares a PSI element whose getSimpleSelect must return a non-null SqliteSimpleSelect child.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteSelectExprDef extends PsiElement {
    @NotNull
    SqliteSimpleSelect getSimpleSelect();
}
