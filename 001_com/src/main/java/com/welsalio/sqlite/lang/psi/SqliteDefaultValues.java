/*
 * Marker PSI node for a DEFAULT VALUES clause; it declares no accessors of its own.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

public interface SqliteDefaultValues extends PsiElement {
}
