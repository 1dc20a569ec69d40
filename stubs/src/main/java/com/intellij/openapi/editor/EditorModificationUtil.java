// Stand-in for the IDE's EditorModificationUtil: text insertion at the caret of an editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;

import org.jetbrains.annotations.NotNull;

public class EditorModificationUtil {
    private EditorModificationUtil() {
    }

    /** Replaces the selection (if any) by the text, inserts it at the caret and puts the caret after it. */
    public static void insertStringAtCaret(@NotNull final Editor editor, @NotNull final String text) {
        final Document document = editor.getDocument();
        final Caret caret = editor.getCaretModel().getPrimaryCaret();
        final Runnable change = () -> {
            int offset = caret.getOffset();
            if (caret.hasSelection()) {
                offset = caret.getSelectionStart();
                document.deleteString(offset, caret.getSelectionEnd());
            }
            document.insertString(offset, text);
            caret.moveToOffset(offset + text.length());
        };
        CommandProcessor.getInstance().executeCommand(editor.getProject(),
                () -> ApplicationManager.getApplication().runWriteAction(change), null, null);
    }
}
