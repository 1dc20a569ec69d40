package com.welsalio.sqlite.console;

import com.welsalio.sqlite.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class PagingAction$First extends PagingAction {
    private static final String[] messages;

    @Override
    protected boolean isApplicable(@NotNull QueryResultPanel panel) {
        int guardFlag = DatabaseConsole.guardFlag;
        int pageStart = panel.getPageStart();
        if (guardFlag == 0) {
            pageStart = pageStart > 1 ? 1 : 0;
        }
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
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        messages = decoded;
    }
}
