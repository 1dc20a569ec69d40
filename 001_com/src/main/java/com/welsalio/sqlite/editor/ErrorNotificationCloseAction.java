/*
 * A close action tied to one editor, shown with the standard cross icon. Running it removes the
 * error notification from that editor through ErrorEditorNotification.removeFrom. Its text and
 * description come from the class's own decode helper.
 */
package com.welsalio.sqlite.editor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

class ErrorNotificationCloseAction extends DumbAwareAction {

    // Texts are stored XOR-encoded and decoded on class load.
    private static final String TEXT = decode("");
    private static final String DESCRIPTION = decode("");

    @NotNull
    private final Editor editor;

    ErrorNotificationCloseAction(@NotNull Editor editor) {
        super(TEXT, DESCRIPTION,
                AllIcons.Actions.Cross);
        this.editor = editor;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // The editor captured at construction is used instead of one taken from the event, so the
        // action acts on the editor it was created for.
        ErrorEditorNotification.removeFrom(editor);
    }

    /**
     * Each character is XORed with a mask chosen by its index modulo 5. For example, index 4 uses
     * mask 92, and index 5 wraps back to mask 1.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 12;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
