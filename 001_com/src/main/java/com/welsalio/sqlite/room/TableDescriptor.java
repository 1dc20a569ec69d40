/*
 * Reads a TableNode once into the table name, one ColumnDescriptor per column node and the list of
 * column names.
 */
package com.welsalio.sqlite.room;

import com.welsalio.sqlite.config.view.explorer.model.ColumnNode;
import com.welsalio.sqlite.config.view.explorer.model.TableNode;
import com.welsalio.sqlite.exception.DatabaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A table of the data source as the generators see it: its name, its columns and their names.
 */
class TableDescriptor {
    @NotNull
    final String tableName;
    @NotNull
    final Collection<ColumnDescriptor> columns;
    @NotNull
    final Collection<String> columnNames;

    TableDescriptor(@NotNull TableNode tableNode) throws DatabaseException {
        tableName = tableNode.getName();

        final List<ColumnDescriptor> columnList = new ArrayList<>();
        final List<String> nameList = new ArrayList<>();
        // Both lists are filled in the same pass, so the column and the name at the same position
        // come from the same column node; a DatabaseException from a ColumnDescriptor aborts the
        // constructor and no descriptor is made.
        for (ColumnNode columnNode : tableNode.getColumnNodes()) {
            columnList.add(new ColumnDescriptor(columnNode));
            nameList.add(columnNode.getName());
        }
        columns = columnList;
        columnNames = nameList;
    }
}
