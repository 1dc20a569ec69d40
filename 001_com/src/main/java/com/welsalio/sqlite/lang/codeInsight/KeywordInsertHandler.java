/*
 * Insert handler that, once a keyword lookup is accepted, types a space and a fixed follow-up
 * token at the caret.
 */
package com.welsalio.sqlite.lang.codeInsight;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

class KeywordInsertHandler implements InsertHandler<LookupElement> {
    @NotNull
    private final IElementType keyword;

    KeywordInsertHandler(@NotNull IElementType keyword) {
        this.keyword = keyword;
    }

    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
        // The space keeps the two keywords apart; unlike ClosingParenthesisInsertHandler, the
        // caret is not moved back afterwards.
        EditorModificationUtil.insertStringAtCaret(context.getEditor(), " " + keyword);
    }
}
