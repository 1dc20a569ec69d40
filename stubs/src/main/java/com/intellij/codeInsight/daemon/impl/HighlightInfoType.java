// Stand-in for the IDE's HighlightInfoType: the severity and text attributes key of a kind of highlight.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

public interface HighlightInfoType {
    /** The severity of highlights that only colour symbols (below INFORMATION). */
    HighlightSeverity SYMBOL_TYPE_SEVERITY = new HighlightSeverity("SYMBOL_TYPE_SEVERITY", HighlightSeverity.INFORMATION.myVal - 2);

    @NotNull
    HighlightSeverity getSeverity();

    @NotNull
    TextAttributesKey getAttributesKey();

    class HighlightInfoTypeImpl implements HighlightInfoType {
        @NotNull
        private final HighlightSeverity severity;
        @NotNull
        private final TextAttributesKey attributesKey;

        public HighlightInfoTypeImpl(@NotNull HighlightSeverity severity, @NotNull TextAttributesKey attributesKey) {
            this.severity = severity;
            this.attributesKey = attributesKey;
        }

        @NotNull
        @Override
        public HighlightSeverity getSeverity() {
            return severity;
        }

        @NotNull
        @Override
        public TextAttributesKey getAttributesKey() {
            return attributesKey;
        }
    }
}
