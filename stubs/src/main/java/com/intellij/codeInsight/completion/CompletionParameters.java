// Stand-in for the IDE's CompletionParameters: where completion runs (the element at the caret in the file copy
// and the original file), of which kind, and how often it was invoked.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
    @NotNull
    private final PsiElement position;
    @NotNull
    private final PsiFile originalFile;
    @NotNull
    private final CompletionType completionType;
    private final int offset;
    /**
     * In the IDE, 0 marks an automatic popup and each repeated explicit call adds one; this stub
     * keeps whatever the caller passes and has no isAutoPopup().
     */
    private final int invocationCount;
    @NotNull
    private final Editor editor;

    public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile,
                                @NotNull CompletionType completionType, int offset, int invocationCount,
                                @NotNull Editor editor) {
        this.position = position;
        this.originalFile = originalFile;
        this.completionType = completionType;
        this.offset = offset;
        this.invocationCount = invocationCount;
        this.editor = editor;
    }

    @NotNull
    public PsiElement getPosition() {
        return position;
    }

    @NotNull
    public PsiFile getOriginalFile() {
        return originalFile;
    }

    @NotNull
    public CompletionType getCompletionType() {
        return completionType;
    }

    public int getOffset() {
        return offset;
    }

    public int getInvocationCount() {
        return invocationCount;
    }

    @NotNull
    public Editor getEditor() {
        return editor;
    }
}
