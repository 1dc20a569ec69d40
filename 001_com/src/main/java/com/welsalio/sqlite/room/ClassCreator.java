/*
 * Defines the contract for generating a Java class inside a directory from a class name, a base
 * class name and a table name.
 */
package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/**
 * Creates java class.
 */
abstract class ClassCreator {

    @NotNull
    abstract PsiClass createClass(@NotNull final String className, @NotNull final String baseClassName, @NotNull final String baseTableName, @NotNull final PsiDirectory directory);
}
