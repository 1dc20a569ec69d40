/*
 * Renders data sources in a list by their own name and icon, and falls back to a fixed placeholder
 * label with no icon when the entry is null.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.model.DataSource;
import com.intellij.ui.ListCellRendererWrapper;

import javax.swing.JList;

class DataSourceRenderer extends ListCellRendererWrapper<DataSource> {
    final DatabaseTreePanel owner;

    DataSourceRenderer(DatabaseTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public void customize(JList list, DataSource value, int index, boolean selected, boolean hasFocus) {
        if (value == null) {
            setText(emptyText);
            // The null branch sets the icon to null, so the placeholder row shows text only.
            setIcon(null);
        } else {
            setText(value.getName());
            setIcon(value.getIcon());
        }
    }

    private static final String emptyText = decode("");

    // Strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on the index modulo five: index 7 gives 7 % 5 = 2 and key 68, while
            // index 4 falls through to the default key 80.
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
