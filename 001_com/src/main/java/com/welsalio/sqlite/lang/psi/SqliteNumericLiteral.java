/*
 * PSI marker node for a numeric literal, adding no methods to PsiElement.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

public interface SqliteNumericLiteral extends PsiElement {

}
