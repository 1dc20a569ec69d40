/*
 * PSI element for a function call: the name part is declared non-null, the argument part nullable.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqliteFunctionRef extends PsiElement {

    @Nullable
    SqliteFunctionArgs getFunctionArgs();

    @NotNull
    SqliteFunctionName getFunctionName();
}
