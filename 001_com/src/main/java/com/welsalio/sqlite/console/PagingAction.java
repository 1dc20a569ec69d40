/*
 * Toolbar paging actions for a query result panel. On each update the base action sets its icon
 * and text from subclass hooks and enables itself only when the event yields a panel and the
 * subclass reports the move applicable. When invoked, it looks the panel up again and delegates to
 * the subclass. The four nested subclasses differ only in their applicability test, the position
 * they pass to loadPage and their second argument. Each subclass builds its own label table once
 * in a static initializer, and First and Previous also read the shared DatabaseConsole.guardFlag.
 */
package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbAwareAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Extends DumbAwareAction, so the platform keeps these actions available while indexing is
 * running.
 */
public abstract class PagingAction extends DumbAwareAction {
    @Override
    public void update(AnActionEvent event) {
        Presentation presentation = event.getPresentation();

        Icon icon = getIcon();

        presentation.setIcon(icon);
        presentation.setText(getText());

        // The panel may be null for this event, and then applicable stays at its initial false, so
        // the action is disabled.
        QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);

        boolean applicable = false;

        if (panel != null) {
            applicable = isApplicable(panel);

            // Whatever guardFlag holds, applicable ends up with the value isApplicable returned,
            // because the else branch only writes false when it is already false.
            if (DatabaseConsole.guardFlag == 0) {
                if (applicable) ;
                else {
                    applicable = false;
                }
            }
        }

        presentation.setEnabled(applicable);
    }

    @NotNull
    protected abstract Icon getIcon();

    @NotNull
    protected abstract String getText();

    /**
     * Called only from update and only with a non-null panel, so implementations need no null
     * check.
     */
    protected abstract boolean isApplicable(@NotNull QueryResultPanel panel);

    @Override
    public void actionPerformed(AnActionEvent event) {
        // The panel is looked up again here rather than kept from update, since update and
        // actionPerformed each receive their own event; with no panel the action does nothing.
        QueryResultPanel panel = QueryResultPanel.fromActionEvent(event);
        if (panel != null) {
            actionPerformed(panel);
        }
    }

    protected abstract void actionPerformed(@NotNull QueryResultPanel panel);

    public static class First extends PagingAction {
        private static final String[] messages;

        @Override
        protected boolean isApplicable(@NotNull QueryResultPanel panel) {
            // guardFlag is read once, so a change during this call does not affect the result.
            int guardFlag = DatabaseConsole.guardFlag;
            int pageStart = panel.getPageStart();
            if (guardFlag == 0) {
                // When guardFlag is 0, pageStart is reduced to 1 if above 1 and to 0 otherwise:
                // pageStart 1 gives 0 and false, pageStart 41 gives 1 and true.
                pageStart = pageStart > 1 ? 1 : 0;
            }
            // With a nonzero guardFlag the raw pageStart's low bit decides instead, so 41 gives
            // true and 40 gives false.
            return (pageStart & 1) != 0;
        }

        @Override
        public void actionPerformed(@NotNull QueryResultPanel panel) {
            panel.loadPage(1, true);
        }

        @Override
        @NotNull
        protected Icon getIcon() {
            return AllIcons.FIRST_PAGE;
        }

        @Override
        @NotNull
        protected String getText() {
            // Index 9 is the last slot of the ten-entry table built below; any index must stay
            // below its length.
            return messages[9];
        }

        static {
            // The table has exactly ten entries, which bounds the indices the getText methods may
            // use.
            String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            // Each entry is XOR-decoded with a repeating five-value key.
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                // The key cycles with position % 5, so the character at position 7 is combined
                // with the case 2 key and an empty entry skips the loop entirely.
                while (position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 53;
                            break;
                        case 1:
                            key = 48;
                            break;
                        case 2:
                            key = 102;
                            break;
                        case 3:
                            key = 107;
                            break;
                        default:
                            key = 64;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                }
                // Interning makes equal decoded strings share one instance across the four tables.
                decoded[index] = new String(chars).intern();
            }
            // messages is published only after every entry is decoded, so getText never sees a
            // half-filled table.
            messages = decoded;
        }
    }

    public static class Previous extends PagingAction {
        private static final String[] messages;

        @Override
        protected boolean isApplicable(@NotNull QueryResultPanel panel) {
            int guardFlag = DatabaseConsole.guardFlag;
            // Same applicability rule as First, so First and Previous are always enabled or
            // disabled together.
            int pageStart = panel.getPageStart();
            if (guardFlag == 0) {
                pageStart = pageStart > 1 ? 1 : 0;
            }
            return (pageStart & 1) != 0;
        }

        @Override
        public void actionPerformed(@NotNull QueryResultPanel panel) {
            // Math.max keeps the position at least 1, so a pageStart of 0 or below still requests
            // position 1. This is the only subclass that passes false as the second argument.
            panel.loadPage(Math.max(1, panel.getPageStart()), false);
        }

        @Override
        @NotNull
        protected Icon getIcon() {
            return AllIcons.PREVIOUS_PAGE;
        }

        @Override
        @NotNull
        protected String getText() {
            // Uses slot 0 of its own table; each subclass indexes only its own messages array.
            return messages[0];
        }

        static {
            // Same ten-entry layout as First, decoded with this class's own key cycle.
            String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            // Each entry is XOR-decoded with a repeating five-value key.
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                while (position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 120;
                            break;
                        case 1:
                            key = 5;
                            break;
                        case 2:
                            key = 112;
                            break;
                        case 3:
                            key = 71;
                            break;
                        default:
                            key = 5;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                }
                decoded[index] = new String(chars).intern();
            }
            messages = decoded;
        }
    }

    public static class Next extends PagingAction {
        private static final String[] messages;

        @Override
        protected boolean isApplicable(@NotNull QueryResultPanel panel) {
            // Next and Last share this test, so both enable and disable together based only on
            // hasNextPage.
            return panel.hasNextPage();
        }

        @Override
        public void actionPerformed(@NotNull QueryResultPanel panel) {
            // Requests the position just after the current page's end, for example 51 when
            // getPageEnd returns 50.
            panel.loadPage(panel.getPageEnd() + 1, true);
        }

        @Override
        @NotNull
        protected Icon getIcon() {
            return AllIcons.NEXT_PAGE;
        }

        @Override
        @NotNull
        protected String getText() {
            return messages[9];
        }

        static {
            // Built once when Next is first initialized, independently of the other subclasses'
            // tables.
            String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            // Each entry is XOR-decoded with a repeating five-value key.
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                while (position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 115;
                            break;
                        case 1:
                            key = 120;
                            break;
                        case 2:
                            key = 98;
                            break;
                        case 3:
                            key = 15;
                            break;
                        default:
                            key = 25;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                }
                decoded[index] = new String(chars).intern();
            }
            messages = decoded;
        }
    }

    public static class Last extends PagingAction {
        private static final String[] messages;

        @Override
        protected boolean isApplicable(@NotNull QueryResultPanel panel) {
            // No guardFlag check here, unlike First and Previous.
            return panel.hasNextPage();
        }

        @Override
        public void actionPerformed(@NotNull QueryResultPanel panel) {
            // Passes the largest int as the position, and loadPage decides which page that
            // becomes.
            panel.loadPage(Integer.MAX_VALUE, true);
        }

        @Override
        @NotNull
        protected Icon getIcon() {
            return AllIcons.LAST_PAGE;
        }

        @Override
        @NotNull
        protected String getText() {
            return messages[0];
        }

        static {
            // Same decoding loop as the other subclasses, with Last's own key values and ten
            // entries, so messages[0] is in range.
            String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
            String[] decoded = new String[encoded.length];
            // Each entry is XOR-decoded with a repeating five-value key.
            for (int index = 0; index < encoded.length; index++) {
                char[] chars = encoded[index].toCharArray();
                int position = 0;
                while (position < chars.length) {
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 92;
                            break;
                        case 2:
                            key = 123;
                            break;
                        case 3:
                            key = 31;
                            break;
                        default:
                            key = 34;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                }
                decoded[index] = new String(chars).intern();
            }
            messages = decoded;
        }
    }
}
