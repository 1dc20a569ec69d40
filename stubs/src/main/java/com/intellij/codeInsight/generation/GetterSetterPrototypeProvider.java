// Stand-in for the IDE's GetterSetterPrototypeProvider: makes the getter or setter of a field.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PropertyUtil;

import org.jetbrains.annotations.NotNull;

public abstract class GetterSetterPrototypeProvider {
    @NotNull
    public static PsiMethod[] generateGetterSetters(@NotNull PsiField field, boolean generateGetter) {
        return new PsiMethod[]{
                generateGetter ? PropertyUtil.generateGetterPrototype(field) : PropertyUtil.generateSetterPrototype(field)
        };
    }
}
