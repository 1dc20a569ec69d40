// Stand-in for the IDE's LineMarkerInfo: a gutter icon for a PSI element over a text range, with tooltip and
// click handler.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineMarkerInfo<T extends PsiElement> {
    @NotNull
    private final T element;
    public final int startOffset;
    public final int endOffset;
    public final int updatePass;
    @Nullable
    private final Icon icon;
    @Nullable
    private final Function<? super T, String> tooltipProvider;
    @Nullable
    private final GutterIconNavigationHandler<T> navigationHandler;
    @NotNull
    private final GutterIconRenderer.Alignment alignment;

    public LineMarkerInfo(@NotNull T element, @NotNull TextRange range, @Nullable Icon icon, int updatePass,
                          @Nullable Function<? super T, String> tooltipProvider,
                          @Nullable GutterIconNavigationHandler<T> navigationHandler,
                          @NotNull GutterIconRenderer.Alignment alignment) {
        this.element = element;
        this.startOffset = range.getStartOffset();
        this.endOffset = range.getEndOffset();
        this.updatePass = updatePass;
        this.icon = icon;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navigationHandler;
        this.alignment = alignment;
    }

    /**
     * The element is held directly here, so this never gives null; the IDE's class keeps only a
     * weak reference or pointer to it, and its getter can give null.
     */
    @NotNull
    public T getElement() {
        return element;
    }

    @Nullable
    public Icon getIcon() {
        return icon;
    }

    @Nullable
    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    @Nullable
    public String getLineMarkerTooltip() {
        // The provider is called even when the element is no longer valid, unlike the IDE's class,
        // which gives null for a gone or invalid element.
        return tooltipProvider == null ? null : tooltipProvider.fun(element);
    }

    @Nullable
    public GutterIconRenderer createGutterRenderer() {
        return icon == null ? null : new LineMarkerGutterIconRenderer<>(this);
    }

    public static class LineMarkerGutterIconRenderer<T extends PsiElement> extends GutterIconRenderer {
        @NotNull
        private final LineMarkerInfo<T> info;

        public LineMarkerGutterIconRenderer(@NotNull LineMarkerInfo<T> info) {
            this.info = info;
        }

        @NotNull
        public LineMarkerInfo<T> getLineMarkerInfo() {
            return info;
        }

        @NotNull
        @Override
        public Icon getIcon() {
            return info.icon;
        }

        @Nullable
        @Override
        public String getTooltipText() {
            return info.getLineMarkerTooltip();
        }

        @NotNull
        @Override
        public Alignment getAlignment() {
            return info.alignment;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof LineMarkerGutterIconRenderer && ((LineMarkerGutterIconRenderer) obj).info == info;
        }

        @Override
        public int hashCode() {
            return info.hashCode();
        }
    }
}
