package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PagingAction$Next extends PagingAction {
    private static final String[] messages;

    @Override
    protected boolean isApplicable(@NotNull QueryResultPanel panel) {
        return panel.hasNextPage();
    }

    @Override
    public void actionPerformed(@NotNull QueryResultPanel panel) {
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
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        // Each entry is XOR-decoded with a repeating five-value key.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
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
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
}
