/*
 * Completion insert handler that, once a lookup item is accepted, types a period at the caret in
 * the editor.
 */
package com.welsalio.sqlite.lang.reference;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.EditorModificationUtil;

class AliasInsertHandler implements InsertHandler<LookupElement> {
    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
        // Append "." at the caret
        EditorModificationUtil.insertStringAtCaret(context.getEditor(), ".");
    }
}
