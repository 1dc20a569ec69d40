/*
 * PSI node for a join constraint, giving an ON form and a USING form through two nullable getters.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteJoinConstraint extends PsiElement {

    @Nullable
    public SqliteJoinOnConstraint getJoinOnConstraint();

    @Nullable
    public SqliteJoinUsingConstraint getJoinUsingConstraint();
}
