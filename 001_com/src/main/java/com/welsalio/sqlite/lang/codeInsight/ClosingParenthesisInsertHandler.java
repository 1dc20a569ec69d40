/*
 * Completes a lookup by typing an optional prefix and then the CLOSED_PARENTHESIS token's text at
 * the caret, and finally moving the caret back one place so the user keeps typing inside the pair.
 */
package com.welsalio.sqlite.lang.codeInsight;

import com.google.common.base.Strings;
import com.welsalio.sqlite.lang.psi.SqliteTypes;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;

import org.jetbrains.annotations.Nullable;

class ClosingParenthesisInsertHandler implements InsertHandler<LookupElement> {
    @Nullable
    private final String text;

    ClosingParenthesisInsertHandler() {
        this(null);
    }

    /**
     * A null or empty text behaves like the no-argument constructor: only the closing token is
     * inserted.
     */
    ClosingParenthesisInsertHandler(@Nullable String text) {
        this.text = text;
    }

    @Override
    public void handleInsert(InsertionContext context, LookupElement item) {
        final Editor editor = context.getEditor();
        String parenthesis = SqliteTypes.CLOSED_PARENTHESIS.toString();
        if (!Strings.isNullOrEmpty(text)) {
            // With text " (" the result after the lookup is a space, the opening token and the
            // closing token.
            parenthesis = text + parenthesis;
        }
        EditorModificationUtil.insertStringAtCaret(editor, parenthesis);
        // place the caret just before the inserted closing parenthesis
        editor.getCaretModel().moveToOffset(context.getTailOffset() - 1);
    }
}
