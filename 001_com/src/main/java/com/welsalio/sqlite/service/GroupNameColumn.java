/*
 * Supplies the first column of the grouped-items table. Each ValueGroup row shows its group name.
 * The empty rows that open each statement show a constant text and use the dialog's bold,
 * label-background renderer instead of the default one.
 */
package com.welsalio.sqlite.service;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

class GroupNameColumn extends ColumnInfo<ValueGroup, String> {
    /**
     * Computed once, when the class loads, by decode below.
     */
    private final static String emptyValue = decode("");

    GroupNameColumn() {
        super("");
    }

    @Override
    @Nullable
    public TableCellRenderer getRenderer(ValueGroup valueGroup) {
        // Empty groups are the rows the dialog inserts before each statement's parameters, so they
        // get a distinct look.
        if (valueGroup.isEmpty()) {
            return GroupedItemsDialog.getCellRenderer();
        }

        return super.getRenderer(valueGroup);
    }

    @Nullable
    @Override
    public String valueOf(ValueGroup valueGroup) {
        if (valueGroup.isEmpty()) {
            return emptyValue;
        }
        return valueGroup.name;
    }

    /**
     * Each character is XORed with a key chosen by its index modulo 5, so the five keys repeat
     * every five characters. The result is interned, so equal outputs share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
