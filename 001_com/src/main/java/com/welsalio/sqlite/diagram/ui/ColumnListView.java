package com.welsalio.sqlite.diagram.ui;

import com.intellij.ui.components.JBList;

import org.jetbrains.annotations.NotNull;

/**
 * The column rows of a table in the diagram; a {@code null} row is a gap.
 */
class ColumnListView extends JBList<Object> {

    ColumnListView(@NotNull final Object[] rows) {
        super(rows);
        setCellRenderer(new ColumnNodeRenderer());
    }
}
