/*
 * PSI node for a USING join constraint, wrapping a nullable column list.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteJoinUsingConstraint extends PsiElement {

    @Nullable
    public SqliteUsingColumns getUsingColumns();
}
