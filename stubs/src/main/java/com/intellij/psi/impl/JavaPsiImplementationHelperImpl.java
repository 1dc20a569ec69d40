// Stand-in for the IDE's JavaPsiImplementationHelper: the core's helper, which also tells where a new member or import
// goes: a member before the class's closing brace, an import after the others.
package com.intellij.psi.impl;

import com.intellij.core.CoreJavaPsiImplementationHelper;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiImportList;
import com.intellij.psi.PsiImportStatementBase;
import com.intellij.psi.PsiMember;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaPsiImplementationHelperImpl extends CoreJavaPsiImplementationHelper {

    public JavaPsiImplementationHelperImpl(@NotNull Project project) {
        super(project);
    }

    @Nullable
    @Override
    public PsiElement getDefaultMemberAnchor(@NotNull PsiClass psiClass, @NotNull PsiMember firstPsi) {
        return psiClass.getRBrace();
    }

    @Nullable
    @Override
    public ASTNode getDefaultImportAnchor(@NotNull PsiImportList list, @NotNull PsiImportStatementBase statement) {
        return null;
    }
}
