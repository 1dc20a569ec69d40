// Stand-in for the IDE's HighlightInfo: a highlight of a text range with its type and text attributes.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightInfo {
    @NotNull
    public final HighlightInfoType type;
    public final int startOffset;
    public final int endOffset;
    @Nullable
    private final TextAttributes forcedTextAttributes;

    private HighlightInfo(@NotNull HighlightInfoType type, int startOffset, int endOffset,
                          @Nullable TextAttributes forcedTextAttributes) {
        this.type = type;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.forcedTextAttributes = forcedTextAttributes;
    }

    @NotNull
    public static Builder newHighlightInfo(@NotNull HighlightInfoType type) {
        return new Builder(type);
    }

    @NotNull
    public HighlightInfoType getType() {
        return type;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /** The attributes given to the builder, or null to take those of the type's key. */
    @Nullable
    public TextAttributes getForcedTextAttributes() {
        return forcedTextAttributes;
    }

    public static class Builder {
        @NotNull
        private final HighlightInfoType type;
        @Nullable
        private TextRange range;
        @Nullable
        private TextAttributes attributes;

        private Builder(@NotNull HighlightInfoType type) {
            this.type = type;
        }

        @NotNull
        public Builder range(@NotNull TextRange range) {
            this.range = range;
            return this;
        }

        @NotNull
        public Builder textAttributes(@Nullable TextAttributes attributes) {
            this.attributes = attributes;
            return this;
        }

        /** The highlight, or null when no range was given. */
        @Nullable
        public HighlightInfo create() {
            // Here the only way to get null is a missing range; in the IDE, create() also gives
            // null for a highlight that the registered highlight filters reject.
            if (range == null) {
                return null;
            }
            return new HighlightInfo(type, range.getStartOffset(), range.getEndOffset(), attributes);
        }
    }
}
