// Stand-in for the IDE's HighlightVisitor: visits the elements of a file and adds highlights to a holder.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface HighlightVisitor {
    boolean suitableForFile(@NotNull PsiFile file);

    void visit(@NotNull PsiElement element);

    /** Runs the action (which calls visit for each element) with the holder attached. */
    boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder,
                    @NotNull Runnable action);

    /** A fresh visitor of the same kind, for another run. */
    @NotNull
    HighlightVisitor clone();

    int order();
}
