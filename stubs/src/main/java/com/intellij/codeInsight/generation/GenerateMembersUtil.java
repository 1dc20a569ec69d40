// Stand-in for the IDE's GenerateMembersUtil: adds a generated member to a class.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenerateMembersUtil {
    private GenerateMembersUtil() {
    }

    /** Adds the member before or after the anchor, or at the end of the class without anchor; gives the added one. */
    @SuppressWarnings("unchecked")
    @NotNull
    public static <T extends PsiMember> T insert(@NotNull PsiClass aClass, @NotNull T member,
                                                 @Nullable PsiElement anchor, boolean before) {
        if (anchor == null) {
            return (T) aClass.add(member);
        }
        return (T) (before ? aClass.addBefore(member, anchor) : aClass.addAfter(member, anchor));
    }
}
