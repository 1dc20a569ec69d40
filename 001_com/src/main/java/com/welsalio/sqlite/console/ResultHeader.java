/*
 * Table header that refuses to drag any column whose model index is at or below
 * QueryResultPanel.getGeneration(); other columns drag normally.
 */
package com.welsalio.sqlite.console;

import com.intellij.ui.table.JBTable;

import javax.swing.table.TableColumn;

/**
 * Table header that keeps the leading columns from being dragged.
 */
class ResultHeader extends JBTable.JBTableHeader {
    final ResultTable owner;

    ResultHeader(ResultTable owner) {
        // JBTableHeader is an inner class of JBTable, so the owner table serves as its enclosing
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void setDraggedColumn(TableColumn column) {
        if (column != null && column.getModelIndex() <= QueryResultPanel.getGeneration())
            return;
        super.setDraggedColumn(column);
    }
}
