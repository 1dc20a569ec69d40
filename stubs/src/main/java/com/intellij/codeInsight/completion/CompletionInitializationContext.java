// Stand-in for the IDE's CompletionInitializationContext: the editor, file and caret language before completion,
// and the dummy identifier to insert at the caret.
package com.intellij.codeInsight.completion;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike the IDE's class, this stub carries no offset map or caret offsets, so the dummy
 * identifier is the only thing a contributor can change here.
 */
public class CompletionInitializationContext {
    @NotNull
    private final Editor editor;
    @NotNull
    private final PsiFile file;
    @Nullable
    private final Language positionLanguage;
    @NotNull
    private String dummyIdentifier;

    public CompletionInitializationContext(@NotNull Editor editor, @NotNull PsiFile file,
                                           @Nullable Language positionLanguage, @NotNull String dummyIdentifier) {
        this.editor = editor;
        this.file = file;
        this.positionLanguage = positionLanguage;
        this.dummyIdentifier = dummyIdentifier;
    }

    @NotNull
    public Editor getEditor() {
        return editor;
    }

    @NotNull
    public PsiFile getFile() {
        return file;
    }

    @Nullable
    public Language getPositionLanguage() {
        return positionLanguage;
    }

    @NotNull
    public String getDummyIdentifier() {
        return dummyIdentifier;
    }

    public void setDummyIdentifier(@NotNull String dummyIdentifier) {
        this.dummyIdentifier = dummyIdentifier;
    }
}
