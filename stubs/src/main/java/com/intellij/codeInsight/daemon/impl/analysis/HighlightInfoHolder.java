// Stand-in for the IDE's HighlightInfoHolder: collects the highlights of a file; gives the colour scheme.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.editor.colors.TextAttributesScheme;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightInfoHolder {
    @NotNull
    private final PsiFile contextFile;
    @NotNull
    private final TextAttributesScheme colorsScheme;
    private final List<HighlightInfo> infos = new ArrayList<>();

    public HighlightInfoHolder(@NotNull PsiFile contextFile, @NotNull TextAttributesScheme colorsScheme) {
        this.contextFile = contextFile;
        this.colorsScheme = colorsScheme;
    }

    /** Adds the highlight; a null one is not added. */
    public boolean add(@Nullable HighlightInfo info) {
        // Every non-null highlight is kept in this stub; the IDE's holder also refuses highlights
        // that its filters reject.
        return info != null && infos.add(info);
    }

    @NotNull
    public PsiFile getContextFile() {
        return contextFile;
    }

    @NotNull
    public TextAttributesScheme getColorsScheme() {
        return colorsScheme;
    }

    public int size() {
        return infos.size();
    }

    @NotNull
    public HighlightInfo get(int index) {
        return infos.get(index);
    }
}
