package com.welsalio.sqlite.sql;

import com.welsalio.sqlite.AllIcons;

import javax.swing.Icon;

/**
 * Key role of a column in its table, in the order the columns are grouped.
 */
public enum KeyType {
    PRIMARY(AllIcons.PRIMARY_KEY),
    FOREIGN(AllIcons.FOREIGN_KEY),
    NONE(AllIcons.COLUMN);

    private final Icon icon;

    KeyType(final Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}
