/*
 * A console toolbar action that is always enabled and removes its console when triggered. On each
 * update it sets its text, description and the platform cancel icon. The text and description come
 * from a two-entry table decoded at class load. Being dumb-aware, it stays available while the IDE
 * is indexing.
 */
package com.welsalio.sqlite.console;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;

class CancelAction extends DumbAwareAction {
    /**
     * This is the console captured at construction; it is the only one this action removes.
     */
    final DatabaseConsole console;

    private static final String[] strings;

    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    CancelAction(DatabaseConsole console) {
        this.console = console;
    }

    @Override
    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // No console state is checked, so the action is enabled even if the console has already
        // been removed.
        presentation.setEnabled(true);
        presentation.setDescription(strings[1]);
        presentation.setIcon(AllIcons.Actions.Cancel);
        presentation.setText(strings[0]);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        DatabaseConsole.removeConsole(console);
    }

    // Decodes a string constant XOR-ed with a five-value rolling key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by the position modulo 5, so index 5 reuses the key of index 0.
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
