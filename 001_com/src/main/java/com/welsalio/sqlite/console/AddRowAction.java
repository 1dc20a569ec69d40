/*
 * Action that asks the query result panel found from the event to begin a new row, and does
 * nothing when no panel is found; its text and description are unmasked when the class loads.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class AddRowAction extends DataUpdateAction {
    private static final String[] TEXTS = {unmask(""), unmask("")};

    public AddRowAction() {
        // TEXTS[1] goes into the first argument and TEXTS[0] into the second, so the array order
        // is the reverse of the constructor's.
        super(TEXTS[1], TEXTS[0], AllIcons.ADD);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        QueryResultPanel console = QueryResultPanel.fromActionEvent(e);
        if (console != null) {
            console.startNewRow();
        }
    }

    // reverses the per-character XOR masking of the stored texts
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key repeats every five characters: index 7 uses 7 % 5 = 2, so mask 127. XOR
            // undoes itself, so the same loop would also mask.
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
