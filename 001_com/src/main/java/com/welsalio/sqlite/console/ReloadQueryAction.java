/*
 * A refresh action that reloads the current query panel from its first page. In update it is
 * disabled when the event carries no result panel or when that panel's query is empty. The action
 * looks up the panel again and does nothing if none is found. Because it is dumb-aware, it can run
 * while the IDE is indexing.
 */
package com.welsalio.sqlite.console;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;

public class ReloadQueryAction extends DumbAwareAction {

    /**
     * Decoded once when the class loads, then shared by every instance as the action text.
     */
    private static final String label = decode("");

    public ReloadQueryAction() {
        super(label, "", AllIcons.Actions.Refresh);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            // The key depends only on index mod 5, so index 5 uses the case 0 value again.
            switch (index % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void update(final AnActionEvent event) {
        final QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);
        final Presentation presentation = event.getPresentation();

        if (panel == null) {
            presentation.setEnabled(false);
            return;
        }
        presentation.setEnabled(!panel.getQuery().isEmpty());
    }

    @Override
    public void actionPerformed(final AnActionEvent event) {
        final QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);

        if (panel == null) {
            return;
        }
        // Asks for page 0, so a reload always starts from the first page whichever page was
        // showing.
        panel.loadPage(0, true);
    }
}
