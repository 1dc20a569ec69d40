/*
 * PSI element exposing its identifier child, declared non-null via @NotNull.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SqliteFqColumnRef extends PsiElement {

    @NotNull
    PsiElement getId();
}
