package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/** Factory for {@link PsiClass} generation based on {@link PsiDirectory}. */
abstract class ClassFactory {

    /**
     * Create {@link PsiClass}.
     *
     * @param directory {@link PsiDirectory} to generate class for.
     * @return          Generated {@link PsiClass}.
     */
    @NotNull
    abstract PsiClass createClass(@NotNull PsiDirectory directory);
}
