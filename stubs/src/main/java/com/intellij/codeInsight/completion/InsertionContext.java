// Stand-in for the IDE's InsertionContext: the editor and the range of the inserted lookup string; the tail offset
// follows text inserted at its end.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class InsertionContext {
    @NotNull
    private final Editor editor;
    @NotNull
    private final PsiFile file;
    @NotNull
    private final RangeMarker insertedRange;

    public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset) {
        this.editor = editor;
        this.file = file;
        this.insertedRange = editor.getDocument().createRangeMarker(startOffset, tailOffset);
        this.insertedRange.setGreedyToRight(true);
    }

    @NotNull
    public Editor getEditor() {
        return editor;
    }

    @NotNull
    public PsiFile getFile() {
        return file;
    }

    public int getStartOffset() {
        return insertedRange.getStartOffset();
    }

    public int getTailOffset() {
        return insertedRange.getEndOffset();
    }
}
