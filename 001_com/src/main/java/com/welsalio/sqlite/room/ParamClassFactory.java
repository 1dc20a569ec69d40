package com.welsalio.sqlite.room;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;

/** Factory for {@link PsiClass} generation based on {@link TableDescriptor} and {@link PsiDirectory}. */
abstract class ParamClassFactory {

    /**
     * Create {@link PsiClass}.
     *
     * @param descriptor    {@link TableDescriptor} for class generation.
     * @param directory     {@link PsiDirectory} to generate class for.
     * @return              Generated {@link PsiClass}.
     */
    @NotNull
    abstract PsiClass createClass(@NotNull TableDescriptor descriptor, @NotNull PsiDirectory directory);
}
