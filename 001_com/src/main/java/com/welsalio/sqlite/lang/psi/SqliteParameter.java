/*
 * PSI node for a query parameter, exposing four child elements through getParameter1 to
 * getParameter4; each may be null, so callers check every one.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteParameter extends PsiElement {

    @Nullable
    public PsiElement getParameter1();

    @Nullable
    public PsiElement getParameter2();

    @Nullable
    public PsiElement getParameter3();

    @Nullable
    public PsiElement getParameter4();
}
