// Stand-in for the IDE's FindManager: finds the usages of an element.
package com.intellij.find;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public abstract class FindManager {
    public static FindManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FindManager.class);
    }

    public abstract void findUsagesInScope(@NotNull PsiElement element, @NotNull SearchScope searchScope);
}
