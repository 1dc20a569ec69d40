// Stand-in for the IDE's CompletionContributor: a language's completion, called before and during completion.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CompletionContributor {
    /** Called before the copy of the file is made; may change the dummy identifier put at the caret. */
    public void beforeCompletion(@NotNull CompletionInitializationContext context) {
    }

    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    }

    /** The text shown when completion found nothing, or null. */
    @Nullable
    public String handleEmptyLookup(@NotNull CompletionParameters parameters, Editor editor) {
        return null;
    }
}
