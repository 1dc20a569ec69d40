// Stand-in for the IDE's UsageTypeProviderEx: the usage type of an element, for some search targets.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UsageTypeProviderEx {
    @Nullable
    UsageType getUsageType(PsiElement element);

    @Nullable
    UsageType getUsageType(PsiElement element, @NotNull UsageTarget[] targets);
}
