// Stand-in for the Kotlin plug-in's KtFileClassProvider: the Java view (light classes) of the classes and objects
// declared at the top of a Kotlin file.
package org.jetbrains.kotlin.psi;

import com.intellij.psi.PsiClass;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.classes.KtLightClassForSourceDeclaration;

public class KtFileClassProviderImpl implements KtFileClassProvider {

    @NotNull
    @Override
    public PsiClass[] getFileClasses(@NotNull KtFile file) {
        final List<PsiClass> classes = new ArrayList<>();
        for (KtDeclaration declaration : file.getDeclarations()) {
            if (declaration instanceof KtClassOrObject) {
                final KtLightClass lightClass =
                        KtLightClassForSourceDeclaration.Companion.create((KtClassOrObject) declaration);
                if (lightClass != null) {
                    classes.add(lightClass);
                }
            }
        }
        return classes.toArray(PsiClass.EMPTY_ARRAY);
    }
}
