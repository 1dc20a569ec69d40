/*
 * PSI node for a REPLACE statement, wrapping a nullable replace-into-table child.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SqliteReplaceStmt extends PsiElement {

    @Nullable
    public SqliteReplaceIntoTable getReplaceIntoTable();
}
