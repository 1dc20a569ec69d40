/*
 * PSI marker node for a join operator, adding no methods to PsiElement.
 */
package com.welsalio.sqlite.lang.psi;

import com.intellij.psi.PsiElement;

public interface SqliteJoinOperator extends PsiElement {

}
