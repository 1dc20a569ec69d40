/*
 * Declares the contract for producing a PSI class inside a given directory.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

abstract class DirectoryClassFactory
{
	@NotNull
	abstract PsiClass createClass(@NotNull PsiDirectory directory);
}
