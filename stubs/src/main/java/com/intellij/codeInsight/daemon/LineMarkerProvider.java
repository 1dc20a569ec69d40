// Stand-in for the IDE's LineMarkerProvider: gives the line markers (gutter icons) of PSI elements.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineMarkerProvider {
    @Nullable
    LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element);

    void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result);
}
